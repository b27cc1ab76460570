/*
 * Turns the Cast framework's SessionManagerListener for CastSession into an interface with nine
 * empty defaults. An implementer picks only the starting, resuming, suspending or ending callbacks
 * it needs, and the interface adds no methods of its own.
 */
package com.bitmovin.player.cast.session;

import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;

/**
 * Listens to cast sessions; the callbacks a listener doesn't override do nothing.
 */
public interface CastSessionListener extends SessionManagerListener<CastSession> {
    @Override
    default void onSessionStarting(CastSession session) {
    }

    @Override
    default void onSessionStarted(CastSession session, String sessionId) {
    }

    @Override
    default void onSessionStartFailed(CastSession session, int error) {
    }

    @Override
    default void onSessionEnding(CastSession session) {
    }

    /**
     * The int passed to the ended, start-failed and resume-failed callbacks is the framework's
     * error code; the defaults ignore it.
     */
    @Override
    default void onSessionEnded(CastSession session, int error) {
    }

    @Override
    default void onSessionResuming(CastSession session, String sessionId) {
    }

    @Override
    default void onSessionResumed(CastSession session, boolean wasSuspended) {
    }

    @Override
    default void onSessionResumeFailed(CastSession session, int error) {
    }

    @Override
    default void onSessionSuspended(CastSession session, int reason) {
    }
}
