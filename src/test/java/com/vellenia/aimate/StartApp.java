package com.vellenia.aimate;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start: the launcher activity under Robolectric as its host, with the stand-ins from
 * stubs/. Run it with the README's start command; it prints each screen it reaches. On a new
 * phone that is the product choice, confirmed with the product it shows checked.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost.preparePhone();
        Activity screen = AppHost.launch();
        while (screen != null) {
            System.out.println("Screen: " + screen.getClass().getName());
            for (String text : AppHost.visibleTexts(screen.getWindow().getDecorView())) {
                System.out.println("  " + text);
            }
            if (screen instanceof ProductSelectActivity) {
                System.out.println("  (confirmed as shown)");
                ScreenSteps.tap(screen.findViewById(R.id.btn_product_confirm));
            }
            screen = AppHost.follow(screen, 5000);
        }
    }
}
