package com.bitmovin.player.errors;

import android.os.Build;
import android.system.ErrnoException;
import android.system.OsConstants;

import java.net.ConnectException;
import java.net.UnknownHostException;

/**
 * Helper methods for throwables.
 */
public final class ThrowableUtils {

    /**
     * Predicate for testing a single {@link Throwable}.
     *
     * @param <T> The type of the parameter to the predicate.
     */
    public interface ThrowablePredicate<T> {

        /**
         * Evaluates the predicate for the specified input.
         *
         * @param value The input value.
         * @return Whether the predicate holds for the input.
         */
        boolean test(T value);
    }

    /**
     * Returns whether any throwable in the cause chain matches the given predicate.
     *
     * @param throwable The {@link Throwable} whose cause chain will be traversed.
     * @param predicate The predicate.
     * @return Whether the predicate matches any throwable in the cause chain.
     */
    public static boolean anyCauseMatches(Throwable throwable, ThrowablePredicate<? super Throwable> predicate) {
        // The throwable must not be null. It is tested itself before its causes.
        Throwable currentThrowable = throwable;
        do {
            if (predicate.test(currentThrowable)) {
                return true;
            }
            currentThrowable = currentThrowable.getCause();
            // Stops when a cause chain loops back to the start, which would otherwise loop
            // forever; only loops through the starting throwable are caught.
            if (currentThrowable == throwable) {
                return false;
            }
        } while (currentThrowable != null);

        return false;
    }

    public static boolean isConnectionFailure(Throwable throwable) {
        // True if any throwable in the chain is an UnknownHostException or ConnectException.
        return anyCauseMatches(throwable, e -> isHostOrConnectFailure(e));
    }

    public static boolean isDiskFull(Throwable throwable) {
        if (throwable == null) {
            return false;
        }
        // ErrnoException exists only from API 21; older versions fall back to the message text.
        if (Build.VERSION.SDK_INT >= 21) {
            Throwable rootCause = getRootCause(throwable);
            if (rootCause instanceof ErrnoException) {
                return ((ErrnoException) rootCause).errno == OsConstants.ENOSPC;
            }
        }
        // Also used when the root cause is not an ErrnoException; only the top-level message is
        // checked.
        return throwable.getMessage() != null && throwable.getMessage().contains("ENOSPC");
    }


    private static boolean isHostOrConnectFailure(Throwable throwable) {
        return throwable instanceof UnknownHostException || throwable instanceof ConnectException;
    }


    /**
     * Returns the root cause of a {@link Throwable}.
     *
     * @param throwable The {@link Throwable}.
     * @return The root cause of {@code throwable}
     */
    public static Throwable getRootCause(Throwable throwable) {
        // The throwable must not be null. Stops at the first throwable without a cause; a chain
        // looping back to the start returns the start.
        Throwable currentThrowable = throwable;
        do {
            if (currentThrowable.getCause() == null) {
                break;
            }
            currentThrowable = currentThrowable.getCause();
        } while (currentThrowable != throwable);
        return currentThrowable;
    }
}
