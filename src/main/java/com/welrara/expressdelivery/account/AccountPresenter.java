package com.welrara.expressdelivery.account;

import com.welrara.expressdelivery.mvp.contract.BaseContract;

/**
 * Adds nothing to BaseContract.Presenter; all behaviour comes from the base class.
 */
public class AccountPresenter extends BaseContract.Presenter {
}
