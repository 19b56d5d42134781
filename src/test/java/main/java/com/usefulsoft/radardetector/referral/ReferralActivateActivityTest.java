package main.java.com.usefulsoft.radardetector.referral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.smartdriver.antiradar.pro.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import app.analytics.ReferralPrefs;
import backend.BackendServer;
import backend.UserStore;
import launch.AppLauncher;
import launch.DeviceState;
import launch.Friend;
import launch.Screens;

/** Job 31: a friend's promo code entered on the activation screen and sent to referral-activate. */
@RunWith(RobolectricTestRunner.class)
public class ReferralActivateActivityTest {

    /** From the launcher through Account: the friend's code is activated on the server. */
    /** The backend stand-in outlives the test: its referral state for this device goes with it. */
    @After
    public void forgetOwnUser() throws Exception {
        Friend.newOwnUser();
    }

    @Test
    public void friendsCodeIsActivated() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendServer backend = AppLauncher.backend();
        Friend.newOwnUser();
        String friendCode = new Friend("anna").promoCode();
        ReferralActivateActivity_ screen = Screens.click(Screens.click(AppLauncher.launch(), R.id.account),
                R.id.referralActivate);
        // the main screen's start-up status check (init, referral-status) is done
        DeviceState.waitUntil("referral status", () -> new ReferralPrefs(app).getLastStatusUpdate().get() > 0);

        ((EditText) screen.findViewById(R.id.promoCode)).setText(friendCode.toLowerCase());
        assertTrue(screen.findViewById(R.id.activate).isEnabled());
        screen.findViewById(R.id.activate).performClick();

        UserStore.Account me = backend.users().byPromoCode(new ReferralPrefs(app).getPromoCode().get());
        DeviceState.waitUntil("activation", () -> friendCode.equals(me.invitePromoCode) && screen.findViewById(
                R.id.promoCodeBlock).getVisibility() == View.INVISIBLE);
        assertEquals(1, backend.users().byPromoCode(friendCode).invites);
        assertEquals("Промокод " + friendCode + " активирован", text(screen.findViewById(R.id.text)));
        // no ride yet: the dialog asks for one
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("ReferralUpdateDialog"));
    }

    @Test
    public void codeWithSurroundingSpacesIsActivatedTrimmed() throws Exception {
        BackendServer backend = AppLauncher.backend();
        Friend.newOwnUser();
        String friendCode = new Friend("dina").promoCode();
        ReferralActivateActivity_ screen = open();

        ((EditText) screen.findViewById(R.id.promoCode)).setText(" " + friendCode + " ");
        screen.findViewById(R.id.activate).performClick();

        DeviceState.waitUntil("activation", () -> friendCode.equals(
                new ReferralPrefs(RuntimeEnvironment.getApplication()).getInvitePromoCode().get()));
        assertTrue(backend.requests().stream().anyMatch(r -> r.path.endsWith("/referral-activate")
                && r.body.contains("\"" + friendCode + "\"")));
    }

    /** Codes the input refuses before anything is sent: empty, other characters, own code, too long. */
    @Test
    public void inputRefusesWrongEmptyAndOwnCodes() throws Exception {
        new ReferralPrefs(RuntimeEnvironment.getApplication()).getPromoCode().set("OWNCODE1");
        ReferralActivateActivity_ screen = open();
        EditText input = screen.findViewById(R.id.promoCode);
        View activate = screen.findViewById(R.id.activate);
        assertFalse(activate.isEnabled());

        input.setText("AB-12+CD");
        assertEquals("Промокод может содержать только латинские буквы и цифры", text(input.getError()));
        assertFalse(activate.isEnabled());
        input.setText("owncode1");
        assertEquals("Нельзя активировать свой собственный промокод", text(input.getError()));
        assertFalse(activate.isEnabled());
        input.setText("ABCD12345");
        assertEquals("Неверная длина промокода", text(input.getError()));
        assertFalse(activate.isEnabled());
        input.setText("ABCD1234");
        assertTrue(activate.isEnabled());
    }

    /** Refusals by the server (150, 151, 152, 155) show the screen's own texts for their codes. */
    @Test
    public void serverRefusalsShowTheirMessages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendServer backend = AppLauncher.backend();
        Friend.newOwnUser();
        assertEquals("Ошибка 150: Промокод не найден", refusal("ZZZZZZZZ"));

        String old = new Friend("boris").promoCode();
        backend.users().byPromoCode(old).registeredMillis -= TimeUnit.DAYS.toMillis(40);
        backend.users().setCodeLifetimeDays(30);
        try {
            assertEquals("Ошибка 152: Срок действия промокода истёк", refusal(old));
        } finally {
            backend.users().setCodeLifetimeDays(0);
        }

        // after the app's data is cleared, the user enters the own code (known again only after init)
        String own = new ReferralPrefs(app).getPromoCode().get();
        new ReferralPrefs(app).getPromoCode().set("");
        assertEquals("Ошибка 155: Нельзя активировать свой собственный промокод", refusal(own));

        // a second code after one was activated (and the app's data cleared)
        ReferralActivateActivity_ screen = open();
        String first = new Friend("vera").promoCode();
        assertEquals(0, new Friend("vera").activate(own, false).getErrorCode().intValue());
        ((EditText) screen.findViewById(R.id.promoCode)).setText(first);
        screen.findViewById(R.id.activate).performClick();
        DeviceState.waitUntil("activation", () -> first.equals(new ReferralPrefs(app).getInvitePromoCode().get()));
        new ReferralPrefs(app).getInvitePromoCode().set("");
        assertEquals("Ошибка 151: Промокод уже активирован", refusal(new Friend("gleb").promoCode()));
    }

    private static ReferralActivateActivity_ open() throws Exception {
        return Screens.open(ReferralActivateActivity_.intentBuilder(RuntimeEnvironment.getApplication())
                .source("Аккаунт").get());
    }

    /** Enters the code on a new activation screen and returns the error dialog's title and text. */
    private static String refusal(String code) throws Exception {
        ReferralActivateActivity_ screen = open();
        ((EditText) screen.findViewById(R.id.promoCode)).setText(code);
        screen.findViewById(R.id.activate).performClick();
        Dialog[] error = new Dialog[1];
        DeviceState.waitUntil("error dialog", () -> (error[0] = ShadowDialog.getLatestDialog()) instanceof
                android.support.v7.app.AlertDialog && error[0].isShowing());
        error[0].dismiss();
        return text(error[0].findViewById(R.id.alertTitle)) + ": " + text(error[0].findViewById(android.R.id.message));
    }

    private static String text(Object view) {
        return view instanceof TextView ? ((TextView) view).getText().toString() : String.valueOf(view);
    }
}
