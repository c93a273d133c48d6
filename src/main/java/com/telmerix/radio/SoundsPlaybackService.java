package com.telmerix.radio;

import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.datasource.cache.CacheDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.session.MediaSession;
import androidx.media3.session.MediaSessionService;

import app.actions.CatalogueStore;

/**
 * The catalogue tracks in a media session. The player reads through the download cache, so a
 * saved track plays without the network; other tracks stream without being written to it.
 */
public final class SoundsPlaybackService extends MediaSessionService {
    public ExoPlayer player;
    public MediaSession session;

    @Override
    public void onCreate() {
        super.onCreate();
        CacheDataSource.Factory dataSourceFactory = new CacheDataSource.Factory()
                .setCache(CatalogueStore.getCache(this))
                .setUpstreamDataSourceFactory(new DefaultHttpDataSource.Factory())
                .setCacheWriteDataSinkFactory(null);
        player = new ExoPlayer.Builder(this)
                .setMediaSourceFactory(new DefaultMediaSourceFactory(dataSourceFactory))
                .build();
        session = new MediaSession.Builder(this, player).setId("sounds").build();
    }

    @Override
    public MediaSession onGetSession(MediaSession.ControllerInfo controllerInfo) {
        return session;
    }

    @Override
    public void onDestroy() {
        session.release();
        player.release();
        super.onDestroy();
    }
}
