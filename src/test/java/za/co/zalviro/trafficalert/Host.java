package za.co.zalviro.trafficalert;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Plays the phone's part for tests and the start: runs started services, waits for background work, reads the screen. */
public class Host {

    /** Runs each service the app started, as Android would, until it stops itself. */
    public static void runStartedServices() {
        Intent intent;
        // A loop, because a running service may start further services. Each one is taken off the
        // queue once.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            final Service service;
            try {
                // Flags 0, start id 1.
                service = Robolectric.buildService(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class), intent)
                        .create().startCommand(0, 1).get();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            // Blocks until the service calls stopSelf, 10 s at most.
            waitFor(() -> shadowOf(service).isStoppedBySelf());
        }
        // Then runs what the services posted to the main looper.
        idle();
    }

    /** Lets the main looper and background threads run until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is checked only after the condition, so a condition that is already true
        // never times out.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idles first, so callbacks posted to the main looper run before the condition is
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // The 20 ms pause lets background threads make progress between passes.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets background work settle: the main looper idles until nothing new has come for a while. */
    public static void idle() {
        // 15 passes of 20 ms give about 300 ms. The last idle runs what was posted during the
        // final sleep.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of a list's rows, each row's TextViews joined by " | " */
    public static List<String> rows(View view) {
        // The view must be a ListView. Rows come from getView with no convertView, so every row is
        // built, including rows not on screen.
        ListView list = (ListView) view;
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(String.join(" | ", texts(list.getAdapter().getView(i, null, list))));
        }
        return rows;
    }

    /**
     * Depth first, in child order. EditTexts count as TextViews; views that are neither TextViews
     * nor groups give nothing.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add((T) root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }
}
