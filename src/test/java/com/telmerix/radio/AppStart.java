package com.telmerix.radio;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioTrack;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import androidx.media3.session.MediaSessionService;
import androidx.recyclerview.widget.RecyclerView;
import app.actions.ArtworkCache;
import app.actions.CatalogueStore;
import core.ArtworkLoader;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part: Robolectric stands in for the phone. Binds the media services, points the app at
 * the backend, launches MainActivity, runs the services the app starts, and performs actions:
 * {@code mvn test -Dtest=AppStart -Dactions=FILE [-Dbackend=URL]}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    public ActivityController<MainActivity> controller;
    public MainActivity activity;
    public ServiceController<MontyDownloadService> downloads;
    public final List<ServiceController<?>> services = new ArrayList<>();
    public boolean online = true;

    @Test
    public void start() throws Exception {
        AppStart app = launch(System.getProperty("backend", "http://127.0.0.1:8787"));
        for (String line : Files.readAllLines(Paths.get(System.getProperty("actions")))) {
            if (!line.isBlank() && !line.startsWith("#")) {
                System.out.println("> " + line);
                app.perform(line.trim());
            }
        }
        app.close();
    }

    /** Points the app at the backend, binds its session services, then starts MainActivity. */
    public static AppStart launch(String backendUrl) {
        Application context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("monty_settings", Context.MODE_PRIVATE).edit()
                .putString("backend_url", backendUrl).commit();
        AppStart app = new AppStart();
        app.network(true);
        app.bind(PlaybackService.class);
        app.bind(SoundsPlaybackService.class);
        app.controller = Robolectric.buildActivity(MainActivity.class).setup();
        app.activity = app.controller.get();
        app.waitMs(300);
        return app;
    }

    /** Robolectric binds no service by itself: hand the session's binder to bindService. */
    public void bind(Class<? extends MediaSessionService> type) {
        Application context = RuntimeEnvironment.getApplication();
        ServiceController<? extends MediaSessionService> service = Robolectric.buildService(type).create();
        services.add(service);
        Intent intent = new Intent(MediaSessionService.SERVICE_INTERFACE).setClassName(context, type.getName());
        shadowOf(context).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(context, type), service.get().onBind(intent));
    }

    public void close() {
        controller.pause().stop().destroy();
        for (ServiceController<?> service : services) service.destroy();
        if (downloads != null) downloads.destroy();
        // DownloadService keeps its first manager for the process: the next test's service takes its own.
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(
                androidx.media3.exoplayer.offline.DownloadService.class, "downloadManagerHelpers")).clear();
        // The download manager, its cache and the artwork sets live for the process: each test's app
        // has new folders.
        if (CatalogueStore.downloadManager != null) CatalogueStore.downloadManager.release();
        if (CatalogueStore.cache != null) CatalogueStore.cache.release();
        CatalogueStore.downloadManager = null;
        CatalogueStore.cache = null;
        ArtworkCache.queuedDownloads.clear();
        ArtworkCache.removedIds.clear();
        ArtworkCache.requestedDownloads.clear();
        ArtworkLoader.instance = null;
        waitMs(50);
    }

    public void perform(String line) throws Exception {
        String[] word = line.split(" ", 3);
        switch (word[0]) {
            case "tap":
                if (word.length == 3) tapRow(word[1], Integer.parseInt(word[2].split(" ")[0]), word[2].split(" ")[1]);
                else tap(word[1]);
                break;
            case "type": type(word[1], word.length > 2 ? word[2] : ""); break;
            case "dialog": dialog(Integer.parseInt(word[1])); break;
            case "wait": waitMs(Long.parseLong(word[1])); break;
            case "network": network("on".equals(word[1])); break;
            case "show": System.out.print(show()); break;
            case "shot": shot(word[1]); break;
            default: throw new IllegalArgumentException("unknown action: " + line);
        }
        waitMs(100);
    }

    /** The shown view with that id name, else the one tagged with that name (the navigation tabs). */
    public View find(String name) {
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        View found = null;
        for (View view : shownViews(activity.getWindow().getDecorView(), new ArrayList<>())) {
            if ((id != 0 && view.getId() == id) || name.equals(view.getTag())) found = view;
        }
        if (found == null) throw new AssertionError("no shown view " + name);
        return found;
    }

    public void tap(String name) {
        find(name).performClick();
        waitMs(100);
    }

    /** Taps a view of one row of a list, scrolling the row into place first. */
    public void tapRow(String list, int row, String name) {
        row(list, row).itemView.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()))
                .performClick();
        waitMs(100);
    }

    /** The view holder of one row of a list, scrolled into place and laid out. */
    public RecyclerView.ViewHolder row(String list, int row) {
        RecyclerView recycler = (RecyclerView) find(list);
        recycler.scrollToPosition(row);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        recycler.layout(0, 0, 1080, recycler.getMeasuredHeight());
        RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(row);
        if (holder == null) throw new AssertionError("no row " + row + " in " + list);
        return holder;
    }

    public void type(String name, String text) {
        ((TextView) find(name)).setText(text);
        waitMs(100);
    }

    /** Item N of the dialog shown, or where it has no items button N: 0 positive, 1 negative, 2 neutral. */
    public void dialog(int n) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog == null || !dialog.isShowing()) throw new AssertionError("no dialog shown");
        ListView items = dialog.getListView();
        if (items != null && items.getAdapter() != null && items.getAdapter().getCount() > 0) {
            shadowOf(items).performItemClick(n);
        } else {
            dialog.getButton(new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE,
                    AlertDialog.BUTTON_NEUTRAL}[n]).performClick();
        }
        waitMs(100);
    }

    /** Runs the main looper that long in small steps, giving the app's threads real time, and runs
     *  the services the app has started (the download service's add and remove intents). */
    public void waitMs(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Intent started;
            while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if (started.getComponent() != null
                        && MontyDownloadService.class.getName().equals(started.getComponent().getClassName())) {
                    if (downloads == null) downloads = Robolectric.buildService(MontyDownloadService.class).create();
                    downloads.withIntent(started).startCommand(0, 1);
                }
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        } while (System.currentTimeMillis() < end);
    }

    public boolean waitFor(long ms, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            waitMs(20);
        }
        return true;
    }

    /** A validated network (media3 downloads and the app's online check ask for it), or none. */
    public void network(boolean on) {
        online = on;
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        if (on) {
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        }
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
            if (on) callback.onCapabilitiesChanged(manager.getActiveNetwork(), capabilities);
            else callback.onLost(manager.getActiveNetwork());
        }
    }

    /** The texts shown on the current screen, one a line with their view id names, and the last toast. */
    public String show() {
        StringBuilder out = new StringBuilder();
        List<View> views = shownViews(activity.getWindow().getDecorView(), new ArrayList<>());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) shownViews(dialog.getWindow().getDecorView(), views);
        for (View view : views) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                String id = view.getId() > 0 ? activity.getResources().getResourceEntryName(view.getId()) : "-";
                out.append(id).append(": ").append(((TextView) view).getText()).append('\n');
            }
        }
        if (ShadowToast.getLatestToast() != null) out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        return out.toString();
    }

    public void shot(String file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static List<View> shownViews(View view, List<View> into) {
        if (!view.isShown()) return into;
        into.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) shownViews(((ViewGroup) view).getChildAt(i), into);
        }
        return into;
    }

    /** Sound plays in real time: Robolectric's AudioTrack counts each written frame as played at once, so a
     *  track would end as soon as it loads and the queue would run on. */
    @Implements(AudioTrack.class)
    public static class RealTimeAudio extends ShadowAudioTrack {
        @RealObject AudioTrack track;
        long since = -1;
        int base;

        @Implementation
        @Override
        protected void play() {
            since = System.nanoTime();
            super.play();
        }

        @Implementation
        protected void pause() {
            base = getPlaybackHeadPosition();
            since = -1;
            Shadow.directlyOn(track, AudioTrack.class, "pause");
        }

        @Implementation
        @Override
        protected void flush() {
            base = 0;
            if (since >= 0) since = System.nanoTime();
            super.flush();
        }

        @Implementation
        @Override
        protected int getPlaybackHeadPosition() {
            long played = base + (since < 0 ? 0 : (System.nanoTime() - since) * track.getSampleRate() / 1_000_000_000L);
            return (int) Math.min(super.getPlaybackHeadPosition(), played);
        }
    }
}
