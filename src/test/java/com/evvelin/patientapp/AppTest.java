/*
 * Runs the whole app under Robolectric and checks each job end to end. It launches the app through
 * Start as Android would, delivers pushes through Firebase's receiver to FCMService, opens
 * notifications and links through onNewIntent, and calls each native module as JS would. What
 * reached JS is read back from the ReactNativeJS log that the stub ReactContext writes. Every test
 * calls launch first, which also fetches the React context that the module tests look modules up
 * in. stop clears static and Firebase state between tests.
 */
package com.evvelin.patientapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvelin.patientapp.modules.UMAnalytics.UMAnalyticsModule;
import com.evvelin.patientapp.modules.UMImagePicker.UMImagePickerModule;
import com.evvelin.patientapp.modules.UMMoveToBackAndroid.UMMoveToBackAndroidModule;
import com.evvelin.patientapp.modules.UMPushNotifications.UMPushNotificationsModule;
import com.evvelin.patientapp.modules.UMValues.UMValuesModule;
import com.evvelin.patientapp.services.FCMService;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.google.android.gms.measurement.api.AppMeasurementSdk;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdReceiver;
import com.google.firebase.messaging.FirebaseMessaging;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

/** One test a job, through the app as Android and JS drive it. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private final Application application = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = application.getSystemService(NotificationManager.class);
    /**
     * A Robolectric view of the manager, used to count and read the posted notifications.
     */
    private final ShadowNotificationManager notifications = shadowOf(manager);
    /**
     * Both are null until launch sets them for the current test.
     */
    private ActivityController<MainActivity> controller;
    private ReactContext context;

    @After
    public void stop() {
        // fcmToken is static. A token stored by one test could otherwise reach JS at the next
        // test's launch.
        MainActivity.fcmToken = "";
        // Lets Start initialise FirebaseApp again through FirebaseInitProvider in the next test.
        FirebaseApp.clearInstancesForTest();
    }

    private MainActivity launch(Bundle extras) throws Exception {
        controller = Start.launch(extras);
        // The context the host holds right after launch. Each module test looks its module up
        // here.
        context = Start.reactContext(controller.get());
        return controller.get();
    }

    /** Delivers a push as Play services does: to FirebaseInstanceIdReceiver, then the service it starts. */
    private void push(boolean withNotification) throws Exception {
        // recordId travels as a data extra.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("recordId", "R1")
                .setClass(application, FirebaseInstanceIdReceiver.class).addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        if (withNotification) {
            // These gcm.n.* keys add a notification part with the title Title and the body Body.
            // Without them the push carries data only.
            push.putExtra("gcm.n.e", "1").putExtra("gcm.n.title", "Title").putExtra("gcm.n.body", "Body");
        }
        application.sendBroadcast(push);
        // The receiver starts FCMService asynchronously, so this waits until a started service is
        // queued.
        Start.await(() -> shadowOf(application).peekNextStartedService() != null);
        // Robolectric does not run started services on its own. This builds FCMService from the
        // queued intent and delivers one start command (flags 0, startId 1).
        ServiceController<FCMService> service = Robolectric
                .buildService(FCMService.class, shadowOf(application).getNextStartedService()).create().startCommand(0, 1);
        // Returns once the service has stopped itself, that is, after it has handled the message.
        Start.await(() -> shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void startShowsTheSplashAndPlayServicesDialogsAndRegistersTheModules() throws Exception {
        MainActivity activity = launch(null);
        assertSame(activity, MainActivity.mainActivity);
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // The first dialog is the splash. The first child of its content view is a TextView that
        // shows the app name.
        TextView splash = (TextView) ((ViewGroup) dialogs.get(0).findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(activity.getString(R.string.app_name), splash.getText().toString());
        assertTrue(dialogs.get(0).isShowing());
        // The second dialog, an AlertDialog, is the Play services dialog.
        assertTrue(dialogs.get(1) instanceof AlertDialog && dialogs.get(1).isShowing());
        // The names come in UMPackage's order.
        assertEquals(List.of("UMAnalytics", "UMImagePicker", "UMMoveToBackAndroid", "UMPushNotifications", "UMValues"),
                Start.nativeModules(activity));
    }

    @Test
    public void visibilityFollowsTheLifecycleAndResumeChecksPlayServicesAgain() throws Exception {
        launch(null);
        assertTrue(MainActivity.isVisible);
        controller.pause();
        assertFalse(MainActivity.isVisible);
        int dialogs = ShadowDialog.getShownDialogs().size();
        controller.resume();
        assertTrue(MainActivity.isVisible);
        // Each resume runs the Play services check again, which shows exactly one more dialog.
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        controller.pause().stop();
        assertFalse(MainActivity.isVisible);
        // start alone, with no resume, makes the activity visible again.
        controller.start();
        assertTrue(MainActivity.isVisible);
    }

    @Test
    public void anOpenedNotificationIsCancelledAndOnlyOneWithARecordReachesJS() throws Exception {
        MainActivity activity = launch(null);
        manager.notify(42, new Notification());
        manager.notify(43, new Notification());
        // Called on the test thread, which Robolectric treats as the UI thread, as the stub's
        // onNewIntent requires. Notification 42 carries a record, so both cancelling it and
        // reaching JS are expected.
        activity.onNewIntent(new Intent().putExtra("notificationId", 42).putExtra("recordId", "R7"));
        // This intent has a notificationId but no recordId: it cancels notification 43 and sends
        // nothing to JS.
        activity.onNewIntent(new Intent().putExtra("notificationId", 43));
        // An ACTION_VIEW intent with data reaches JS as a url event, emitted by the stub
        // ReactInstanceManager.
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("evvelin://record/9")));
        assertEquals(0, notifications.size());
        // Each logged call is the event name and its map joined by a space.
        assertEquals(List.of("onNotificationReceived {recordId=R7}", "url {url=evvelin://record/9}"), Start.toJS());
    }

    @Test
    public void aNotificationThatStartsTheAppReachesJSOnceReactRuns() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("recordId", "R8");
        launch(extras);
        // The recordId in the launch intent's extras is sent to JS once the React context exists.
        assertEquals(List.of("onNotificationReceived {recordId=R8}"), Start.toJS());
    }

    @Test
    public void aPushWhileVisibleGoesToJSAndPostsNothing() throws Exception {
        launch(null);
        push(true);
        assertEquals(List.of("onNotificationReceived {recordId=R1}"), Start.toJS());
        // While the activity is visible, the push goes to JS and no notification is posted.
        assertEquals(0, notifications.size());
    }

    @Test
    public void aPushInTheBackgroundPostsANotificationThatOpensItsRecord() throws Exception {
        launch(null);
        controller.pause().stop();
        push(false);
        // A data-only push posts nothing while the app is in the background.
        assertEquals(0, notifications.size());
        push(true);
        Thread.sleep(1000);
        push(true);
        // The two pushes, a second apart, must leave two notifications, each under its own id; the
        // loop checks this through the tap intent.
        assertEquals(2, notifications.size());
        for (Notification notification : notifications.getAllNotifications()) {
            // The channel was created by MainApplication.onCreate.
            assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
            assertEquals("com.evvelin.patient.notification_channel", notification.getChannelId());
            assertEquals("Title", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
            // The body is read from EXTRA_BIG_TEXT, which a big-text style sets.
            assertEquals("Body", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
            assertEquals(R.mipmap.ic_launcher, notification.getSmallIcon().getResId());
            Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
            // The tap intent carries the notification's own id, so that opening it lets the
            // activity cancel that notification.
            assertSame(notification, notifications.getNotification(tap.getIntExtra("notificationId", 0)));
            assertEquals("Body", tap.getStringExtra("message"));
            assertEquals("R1", tap.getStringExtra("recordId"));
        }
        // Nothing reaches JS while the app is in the background.
        assertEquals(List.of(), Start.toJS());
    }

    @Test
    public void aNewTokenReachesJSAndOneFromBeforeTheActivityAtStart() throws Exception {
        // With no activity, the first token cannot be sent and must be held until launch, which
        // then sends it before token-1.
        MainActivity.mainActivity = null;
        Robolectric.setupService(FCMService.class).onNewToken("token-0");
        launch(null);
        Robolectric.setupService(FCMService.class).onNewToken("token-1");
        assertEquals(List.of("onFCMTokenReceived {token=token-0}", "onFCMTokenReceived {token=token-1}"), Start.toJS());
    }

    // The native modules, called as JS calls them.

    /** The promise that the bridge hands to a module for a JS call. */
    private static class JSPromise extends CompletableFuture<Object> implements Promise {
        public void resolve(Object value) {
            // The future completes in the calling thread. getNow(null) therefore sees a result
            // only if the module settled the promise synchronously, and returns null otherwise.
            complete(value);
        }

        public void reject(Throwable throwable) {
            completeExceptionally(throwable);
        }
    }

    /** The select_content events that Firebase Analytics records, as "category name". */
    private List<String> selectContentEvents() {
        // The listener runs on Firebase's thread while the test reads the list, so the list must
        // be safe for concurrent access.
        List<String> events = new CopyOnWriteArrayList<>();
        // Only events logged after this registration are seen. Each select_content event becomes
        // its item_category and item_name joined by a space.
        AppMeasurementSdk.getInstance(context).registerOnMeasurementEventListener((origin, name, params, time) -> {
            if (name.equals("select_content")) {
                events.add(params.getString("item_category") + " " + params.getString("item_name"));
            }
        });
        return events;
    }

    @Test
    public void valuesResolveTheFileServiceSecretInAnyCaseAndEmptyForOtherKeys() throws Exception {
        launch(null);
        UMValuesModule values = context.getNativeModule(UMValuesModule.class);
        JSPromise secret = new JSPromise();
        JSPromise other = new JSPromise();
        // Both promises must be settled before getValue returns, because they are read with
        // getNow.
        values.getValue("fileServiceApiSecret", secret);
        values.getValue("coreApi", other);
        assertEquals("YOUR_FILE_SERVICE_API_SECRET", secret.getNow(null));
        // Any key other than the file service secret resolves with an empty string.
        assertEquals("", other.getNow(null));
    }

    @Test
    public void moveToBackMovesTheTaskToTheBack() throws Exception {
        launch(null);
        context.getNativeModule(UMMoveToBackAndroidModule.class).invoke();
        assertTrue(shadowOf(controller.get()).isTaskMovedToBack());
    }

    @Test
    public void analyticsRecordsScreensEventsAndIncomingUrlsAndNeedsNoActivity() throws Exception {
        launch(null);
        List<String> events = selectContentEvents();
        UMAnalyticsModule analytics = context.getNativeModule(UMAnalyticsModule.class);
        analytics.trackScreen("Home");
        analytics.trackEvent("consult_booked");
        controller.get().analyticsTrackIncomingUrl("evvelin://record/1");
        // Analytics logs events asynchronously, so this waits for all three before comparing their
        // order.
        Start.await(() -> events.size() == 3);
        assertEquals(List.of("screen Home", "event consult_booked", "incoming-url evvelin://record/1"), events);
        // On destroy, the stub host clears the context's current activity.
        controller.pause().stop().destroy();
        // The test ends on this call, so it passes only if tracking a screen with no activity does
        // not throw.
        analytics.trackScreen("Gone");
    }

    @Test
    public void deleteTokenTurnsAutoInitAndAnalyticsOffAndDeletesTheIdAndRequestTurnsThemOn() throws Exception {
        launch(null);
        List<String> events = selectContentEvents();
        UMPushNotificationsModule push = context.getNativeModule(UMPushNotificationsModule.class);
        // The id from before deletion; the await below waits until a different id is reported.
        String id = FirebaseInstanceId.getInstance().getId();
        push.deleteFCMToken();
        assertFalse(FirebaseMessaging.getInstance().isAutoInitEnabled());
        // Tracked while analytics is off, so it must not show up among the events.
        controller.get().analyticsTrackScreen("Off");
        Start.await(() -> !id.equals(FirebaseInstanceId.getInstance().getId()));
        push.requestFCMToken();
        assertTrue(FirebaseMessaging.getInstance().isAutoInitEnabled());
        controller.get().analyticsTrackScreen("On");
        Start.await(() -> !events.isEmpty());
        // Only "screen On" was recorded, which shows that analytics was off until requestFCMToken.
        assertEquals(List.of("screen On"), events);
    }

    private static String base64Jpeg(int width, int height) {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A blank ARGB bitmap compressed as a JPEG at quality 90, then Base64-encoded with DEFAULT
        // flags, as JS passes it.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        return Base64.encodeToString(jpeg.toByteArray(), Base64.DEFAULT);
    }

    /** Runs the crop screen that the module started, or backs out of it, and hands its result back as Android does. */
    private void answerCropScreen(boolean crop) {
        ShadowActivity host = shadowOf(controller.get());
        // The crop screen that the module started for a result.
        ShadowActivity.IntentForResult request = host.getNextStartedActivityForResult();
        if (crop) {
            // Creates the crop screen from the module's own request, then hands back whatever
            // result code and data it has set. receiveResult passes them through ReactActivity and
            // the React context to the module's activity listener.
            ShadowActivity screen = shadowOf(Robolectric.buildActivity(CropImageActivity.class, request.intent).create().get());
            host.receiveResult(request.intent, screen.getResultCode(), screen.getResultIntent());
        } else {
            // Backing out gives RESULT_CANCELED with no data.
            host.receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        }
    }

    /** Crops an image of the given size as JS does and returns the size of the image it resolves with. */
    private Point crop(int width, int height, int targetWidth, boolean isSquare) {
        JSPromise promise = new JSPromise();
        context.getNativeModule(UMImagePickerModule.class).crop(base64Jpeg(width, height), targetWidth, isSquare, promise);
        answerCropScreen(true);
        // The promise must already be resolved when receiveResult returns; otherwise getNow yields
        // null and the decode fails.
        byte[] cropped = Base64.decode((String) promise.getNow(null), Base64.DEFAULT);
        Bitmap image = BitmapFactory.decodeByteArray(cropped, 0, cropped.length);
        return new Point(image.getWidth(), image.getHeight());
    }

    @Test
    public void cropResolvesTheCroppedImageScaledToTheWidth() throws Exception {
        launch(null);
        // A square crop of 2000×1500 comes back at 800×800.
        assertEquals(new Point(800, 800), crop(2000, 1500, 800, true));
        // The free crop comes back 800 wide and 1066 high.
        assertEquals(new Point(800, 1066), crop(2000, 1500, 800, false));
        // A 600×450 image with a target of 800 gives 450×450, so the 450 square is not scaled up
        // to the target width.
        assertEquals(new Point(450, 450), crop(600, 450, 800, true));
    }

    @Test
    public void cropRejectsBadBase64AndACancelledCrop() throws Exception {
        launch(null);
        UMImagePickerModule picker = context.getNativeModule(UMImagePickerModule.class);
        JSPromise bad = new JSPromise();
        picker.crop("abcde", 800, true, bad);
        // A string that does not decode to an image is rejected before crop returns.
        assertTrue(bad.isCompletedExceptionally());
        JSPromise cancelled = new JSPromise();
        picker.crop(base64Jpeg(100, 100), 800, true, cancelled);
        answerCropScreen(false);
        // Cancelling the crop screen rejects the promise.
        assertTrue(cancelled.isCompletedExceptionally());
    }
}
