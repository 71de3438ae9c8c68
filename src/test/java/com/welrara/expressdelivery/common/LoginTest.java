package com.welrara.expressdelivery.common;

import com.common.retrofit.entity.DataCenter;
import com.welrara.expressdelivery.AppTest;
import com.welrara.expressdelivery.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AppTest {

    @Test
    public void registeredUserLandsOnMainScreenWithLoginSaved() {
        MainActivity main = signIn("13800000001", 1);
        assertNotNull(main);
        assertTrue(DataCenter.getInstance().getUserId() > 0);
    }
}
