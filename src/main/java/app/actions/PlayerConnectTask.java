package app.actions;

/**
 * Runs on the main thread when PlaybackController's controller future completes: the controller
 * becomes its player, hears the queue listener, and plays the track asked for while connecting.
 */
public final class PlayerConnectTask implements Runnable {
    public final PlaybackController playback;

    public PlayerConnectTask(PlaybackController playback) {
        this.playback = playback;
    }

    @Override
    public final void run() {
        PlaybackController controller = this.playback;
        if (controller.released || controller.controllerFuture == null) {
            return;
        }
        try {
            controller.player = controller.controllerFuture.get();
        } catch (Exception e) {
            // Without a connection player stays null: play keeps remembering the track only.
            return;
        }
        controller.player.addListener(controller.queueListener);
        Track pending = controller.pendingTrack;
        controller.pendingTrack = null;
        if (pending != null) {
            // A pause tapped while connecting (playing false) loads the queue without starting it.
            controller.playQueue(pending, controller.playing);
        }
    }
}
