package com.bitmovin.player.timesync;

import android.os.SystemClock;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Minimal NTP client keeping the server time estimated at the last successful response and the
 * elapsedRealtime at which it arrived.
 */
class NtpClient {

    private long serverTimeOffset;
    private long lastSyncRealtime;

    /**
     * Any exception (lookup, timeout, I/O) returns false and leaves the stored values from the
     * previous sync.
     */
    public boolean syncWithServer(String ntpHostName, int connectionTimeoutMs) {
        DatagramSocket socket = null;

        try {
            socket = new DatagramSocket();
            socket.setSoTimeout(connectionTimeoutMs);
            InetAddress address = InetAddress.getByName(ntpHostName);

            byte[] buffer = new byte[48]; // standard NTP packet size
            // Port 123 is the NTP port.
            DatagramPacket outPacket = new DatagramPacket(buffer, buffer.length, address, Integer.getInteger("player.ntpPort", 123));

            buffer[0] = 0x1B; // version and mode
            long t0 = System.currentTimeMillis();
            // Monotonic clock, so the round trip is measured independently of wall-clock changes.
            long elapsedRealtime = SystemClock.elapsedRealtime();
            // Client transmit time goes at offset 40; the server echoes it back as the originate
            // time at offset 24.
            writeTimestamp(buffer, 40, t0);

            socket.send(outPacket);

            // The same buffer is reused, so the response overwrites the request.
            DatagramPacket inPacket = new DatagramPacket(buffer, buffer.length);
            socket.receive(inPacket);
            long elapsedResponseTime = SystemClock.elapsedRealtime();

            // local wall-clock time at the moment the response arrived
            long t3 = t0 + (elapsedResponseTime - elapsedRealtime);
            long originateTime = readTimestamp(buffer, 24);
            long t1 = readTimestamp(buffer, 32);
            long t2 = readTimestamp(buffer, 40);

            // NTP clock offset: ((server receive - originate) + (server transmit - local response)) / 2
            long clockOffset = ((t1 - originateTime) + (t2 - t3)) / 2;

            // Server time at the moment of the response. Example: t3 = 10000 and offset 500 give
            // 10500.
            serverTimeOffset = t3 + clockOffset;
            lastSyncRealtime = elapsedResponseTime;
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
    }

    public long getLastSyncRealtime() {
        return lastSyncRealtime;
    }

    /**
     * Converts a 64-bit NTP timestamp to Unix milliseconds. Example: fraction 0x80000000 adds 500
     * ms.
     */
    private long readTimestamp(byte[] buffer, int offset) {

        long seconds = readInt32(buffer, offset); // first 4 bytes are the seconds
        long fraction = readInt32(buffer, offset + 4); // last 4 bytes are the fraction

        // 1000 is the number of milliseconds in seconds
        // 0x100000000L is the number of possible values in the 32-bit fraction
        // 2208988800L is the seconds between Jan 1, 1900 (NTP timestamp) and Jan 1, 1970
        return ((seconds - 2208988800L) * 1000) + ((fraction * 1000) / 0x100000000L);
    }

    public long getServerTimeOffset() {
        return serverTimeOffset;
    }

    /**
     * Reads four bytes big-endian as an unsigned value in 0..4294967295.
     */
    private long readInt32(byte[] data, int offset) {
        long b1 = data[offset];
        long b2 = data[offset + 1];
        long b3 = data[offset + 2];
        long b4 = data[offset + 3];

        // If a byte has the 0x80 (i.e. 128) bit set,
        // java converts it into a negative value. Thus, when shifting the bytes,
        // we need to revert it back to the actual positive value.
        if ((b1 & 0x80) == 0x80) {
            b1 = 128 + (b1 & 0x7f);
        }

        if ((b2 & 0x80) == 0x80) {
            b2 = 128 + (b2 & 0x7f);
        }

        if ((b3 & 0x80) == 0x80) {
            b3 = 128 + (b3 & 0x7f);
        }

        if ((b4 & 0x80) == 0x80) {
            b4 = 128 + (b4 & 0x7f);
        }

        return (b1 << 24) + (b2 << 16) + (b3 << 8) + b4;
    }

    /**
     * Inverse of readTimestamp. Example: 500 ms becomes fraction 0x80000000.
     */
    private void writeTimestamp(byte[] data, int offset, long timestamp) {
        long seconds = timestamp / 1000;
        long milliseconds = timestamp - seconds * 1000;
        seconds += 2208988800L; // 70 years delta

        data[offset++] = (byte) (seconds >> 24);
        data[offset++] = (byte) (seconds >> 16);
        data[offset++] = (byte) (seconds >> 8);
        data[offset++] = (byte) (seconds >> 0);

        // 999 * 2^32 still fits in a long, so this cannot overflow.
        long fraction = milliseconds * 0x100000000L / 1000;
        data[offset++] = (byte) (fraction >> 24);
        data[offset++] = (byte) (fraction >> 16);
        data[offset++] = (byte) (fraction >> 8);

        // the last byte of the fraction is filled with a random value
        data[offset] = (byte) (Math.random() * 0xFF);
    }
}
