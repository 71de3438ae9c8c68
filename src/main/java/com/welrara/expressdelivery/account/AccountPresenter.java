package com.welrara.expressdelivery.account;

import com.welrara.expressdelivery.mvp.contract.base.BaseContractPresenter;

/**
 * Adds nothing to BaseContractPresenter; all behaviour comes from the base class.
 */
public class AccountPresenter extends BaseContractPresenter {
}
