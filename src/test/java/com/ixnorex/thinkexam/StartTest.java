package com.ixnorex.thinkexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ixnorex.thinkexam.activities.LoginActivity;
import com.ixnorex.thinkexam.activities.SplashActivity;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.Backend;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherStoresTheInstituteConfigurationAndOpensLogin() throws Exception {
        Backend backend = Host.backend();
        Robolectric.buildActivity(SplashActivity.class).setup();

        LoginActivity login = Host.open(LoginActivity.class);

        assertEquals("1001", Host.preference("clientId"));
        assertEquals("pk-1001-tutoring", Host.preference("PUBLIC_KEY"));
        assertEquals(backend.url() + "/bucket/", Host.preference("bucketURL"));
        assertEquals("#0163C6", Host.preference("theme_backgroundColor"));
        assertFalse(Host.preference("watermarkBase64Image").isEmpty());
        assertTrue(Host.preference("studentModule").contains("\"report\":\"1\""));
        TextInputLayout email = login.findViewById(R.id.email_TextInputLayout);
        assertEquals("Email / Enrollment No", email.getHint().toString());
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_sign_up).getVisibility());
    }
}
