/*
 * Drives the routes features through MainActivity with the backend running. start builds the
 * activity and runs the services it started, so GCM registration and the first download reach the
 * backend. The tests cover where the registration id ends up, a second start that doesn't register
 * again, and adding a route through the find, confirm and save dialogs. They also cover a blank
 * destination that reopens the filled dialog, and a routes tab that lists only this device's
 * routes after a new download.
 */
package za.co.zalviro.trafficalert.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.google.android.gcm.GCMRegistrar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import za.co.zalviro.trafficalert.AppTest;
import za.co.zalviro.trafficalert.Host;
import za.co.zalviro.trafficalert.R;
import za.co.zalviro.trafficalert.TrafficApplication;

public class RoutesTest extends AppTest {

    private static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.runStartedServices();
        return activity;
    }

    private static List<String> routesTab(MainActivity activity) {
        return Host.rows(activity.findViewById(R.id.fragment_route_list_listView));
    }

    /** "add route" -> the dialog, filled in -> Find */
    private static void chooseRoute(MainActivity activity, String origin, String destination) {
        // Opens the add-route dialog from the options menu; idling lets it be shown before it is
        // looked up.
        shadowOf(activity).clickMenuItem(R.id.action_add_notification);
        Host.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.activity_add_route_origin)).setText(origin);
        ((EditText) dialog.findViewById(R.id.activity_add_route_destination)).setText(destination);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the find request begin after Find is pressed.
        Host.idle();
    }

    private static String message(Dialog dialog) {
        return shadowOf((AlertDialog) dialog).getMessage().toString();
    }

    /**
     * Searches every dialog shown so far, not just the latest, because a progress dialog such as
     * "Finding Route" may already have been followed by another.
     */
    private static boolean shown(String message) {
        return ShadowDialog.getShownDialogs().stream()
                .anyMatch(dialog -> dialog instanceof AlertDialog && message(dialog).equals(message));
    }

    @Test
    public void registrationIdReachesBackendAndApp() {
        start();
        String regId = GCMRegistrar.getRegistrationId(RuntimeEnvironment.getApplication());
        assertTrue(regId.length() > 0);
        assertEquals(regId, TrafficApplication.gcmRegId);
        // Exactly one id was registered with the backend, and it is the one GCMRegistrar holds.
        assertEquals(Collections.singleton(regId), standIns.backend.users);
    }

    @Test
    public void secondStartIsAlreadyRegistered() {
        start();
        String regId = TrafficApplication.gcmRegId;
        // Cleared so the log check below sees only what the second start wrote.
        ShadowLog.clear();

        start();
        // The second start logs "Already registered" under the MainActivity tag and keeps the same
        // id.
        assertTrue(ShadowLog.getLogsForTag("MainActivity").stream().anyMatch(log -> log.msg.equals("Already registered")));
        assertEquals(regId, TrafficApplication.gcmRegId);
        assertEquals(1, standIns.backend.users.size());
    }

    @Test
    public void addRouteFindsConfirmsAndSavesIt() {
        MainActivity activity = start();
        chooseRoute(activity, "Sandton", "Soweto");
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity can still
        // take it below.
        Host.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertTrue(shown("Finding Route"));
        Intent found = shadowOf(activity).getNextStartedActivity();
        // Robolectric doesn't launch a started activity by itself, so ConfirmRouteActivity is
        // built from the intent MainActivity sent.
        ConfirmRouteActivity confirm = Robolectric.buildActivity(ConfirmRouteActivity.class, found).setup().get();
        assertEquals(Arrays.asList("Head out of Sandton", "Follow the signs to Soweto", "Arrive at Soweto"),
                Host.rows(confirm.findViewById(R.id.activity_confirm_route_listView)));

        shadowOf(confirm).clickMenuItem(R.id.action_confirm);
        Host.waitFor(() -> shown("Your route has been added."));
        assertTrue(shown("Saving Route"));
        Dialog added = ShadowDialog.getLatestDialog();

        // The backend keeps saved routes per registration id; the saved addresses are the typed
        // places with ", za" appended.
        List<com.fasterxml.jackson.databind.node.ObjectNode> saved = standIns.backend.routes.get(TrafficApplication.gcmRegId);
        assertEquals(1, saved.size());
        assertEquals("Sandton, za", saved.get(0).get("start_address").asText());
        assertEquals("Soweto, za", saved.get(0).get("end_address").asText());
        ((AlertDialog) added).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        // Pressing OK on the success dialog finishes the confirm activity.
        assertTrue(confirm.isFinishing());
    }

    @Test
    public void blankDestinationFindsNoRouteAndOkReopensTheDialogFilled() {
        MainActivity activity = start();
        // A blank destination makes the search report no routes instead of opening the confirm
        // activity.
        chooseRoute(activity, "Sandton", "");
        Host.waitFor(() -> shown("No routes found"));
        Dialog noRoute = ShadowDialog.getLatestDialog();
        assertNull(shadowOf(activity).getNextStartedActivity());

        ((AlertDialog) noRoute).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        // OK on "No routes found" shows the add-route dialog again, holding the text typed before.
        Dialog reopened = ShadowDialog.getLatestDialog();
        assertEquals("Sandton", ((EditText) reopened.findViewById(R.id.activity_add_route_origin)).getText().toString());
        assertEquals("", ((EditText) reopened.findViewById(R.id.activity_add_route_destination)).getText().toString());
    }

    @Test
    public void routesTabShowsTheDevicesRoutesAfterTheNextDownload() {
        MainActivity activity = start();
        // No routes exist yet, so the first download leaves the tab empty.
        assertEquals(0, routesTab(activity).size());
        // One route belongs to this device's id and one to another id; only the first should be
        // listed.
        standIns.backend.addRoute(TrafficApplication.gcmRegId, "Sandton, South Africa", "Soweto, South Africa", "p");
        standIns.backend.addRoute("another device", "Pretoria", "Durban", "q");

        // Routes reach the tab only through a download, which starts a service that must then be
        // run.
        activity.startDownload();
        Host.runStartedServices();
        // Each row reads as the start address, "to", then the end address.
        Host.waitFor(() -> routesTab(activity).equals(Collections.singletonList("Sandton, South Africa to Soweto, South Africa")));
    }
}
