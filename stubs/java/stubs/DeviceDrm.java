/*
 * Keeps every session, its keys and the offline key sets in static maps that all shadowed
 * MediaDrm, MediaCrypto and MediaCodec objects in the JVM share, so a codec finds its keys through
 * the session id its MediaCrypto holds.
 */
package stubs;

import android.media.DeniedByServerException;
import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaCryptoException;
import android.media.MediaDrm;
import android.media.UnsupportedSchemeException;
import android.os.SystemClock;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stand-in for the device's DRM module (not a real one: Robolectric has none), handed to the code
 * as Robolectric shadows of android.media.MediaDrm, MediaCrypto and the codec's secure input, with
 * only the members ExoPlayer's FrameworkMediaDrm and MediaCodecRenderer call for online playback
 * and ExoPlayer's OfflineLicenseHelper for offline licences. It speaks ClearKey and Widevine. For
 * both, its key request is the W3C ClearKey JSON message, {"kids":[...],"type":"temporary"}, with
 * the key ids of the stream's version 1 PSSH boxes, and it takes a licence of the same form,
 * {"keys":[{"kty":"oct","kid":...,"k":...}]}, whose keys it keeps for the session (ids and keys
 * base64url). An offline request has the type "persistent-license": its licence also gives a
 * "licenceDuration" and a "playbackDuration" in seconds, and the module keeps its keys as a key set
 * whose id it returns; a session restored from the key set holds its keys, reports the licence's
 * remaining time on Robolectric's clock (SystemClock) and the playback duration as its key status,
 * and renews the set (same id) with a request for the keys it holds. A release request
 * ({"kids":[...],"type":"release"}) for a key set drops the set once the server answers it. A codec configured with the session's MediaCrypto
 * decrypts each CENC (AES-CTR) sample with the session's key for the sample's key id, and fails
 * with ERROR_NO_KEY when the session has none. Widevine's "securityLevel" is "L3" (a software
 * module): setting "L3" is accepted, any other value refused. Tests that play protected sources
 * run with these shadows in their @Config.
 */
public final class DeviceDrm {
    private static final UUID CLEARKEY = UUID.fromString("e2719d58-a985-b3c9-781a-b030af78d30e");
    private static final UUID WIDEVINE = UUID.fromString("edef8ba9-79d6-4ace-a3c8-27dcd51d21ed");
    /** The system id of the common PSSH box, which lists a ClearKey stream's key ids. */
    private static final UUID COMMON_PSSH = UUID.fromString("1077efec-c0b2-4d02-ace3-3c1e52e2fb4b");

    /** The open sessions, by id in hex: the keys each one holds, by key id in hex. */
    private static final Map<String, Map<String, byte[]>> SESSIONS = new ConcurrentHashMap<>();
    private static final AtomicInteger LAST_SESSION = new AtomicInteger();
    /** The offline key sets, by id in hex, and the key set each session made or restored. */
    private static final Map<String, KeySet> KEY_SETS = new ConcurrentHashMap<>();
    private static final Map<String, String> SESSION_KEY_SETS = new ConcurrentHashMap<>();

    /** An offline licence: its keys, when it expires (SystemClock.elapsedRealtime) and its playback duration. */
    private record KeySet(Map<String, byte[]> keys, long expiresAt, long playbackSeconds) {
    }

    private DeviceDrm() {
    }

    /** The module for one scheme, as android.media.MediaDrm. */
    @Implements(MediaDrm.class)
    public static class Drm {
        @RealObject
        private MediaDrm drm;
        private UUID scheme;

        @Implementation
        protected void __constructor__(UUID uuid) throws UnsupportedSchemeException {
            if (!CLEARKEY.equals(uuid) && !WIDEVINE.equals(uuid)) {
                throw new UnsupportedSchemeException("the device has no DRM module for " + uuid);
            }
            scheme = uuid;
            Shadow.invokeConstructor(MediaDrm.class, drm, ClassParameter.from(UUID.class, uuid));
        }

        @Implementation
        protected byte[] openSession() {
            byte[] sessionId = ByteBuffer.allocate(4).putInt(LAST_SESSION.incrementAndGet()).array();
            SESSIONS.put(hex(sessionId), new ConcurrentHashMap<>());
            return sessionId;
        }

        @Implementation
        protected void closeSession(byte[] sessionId) {
            SESSIONS.remove(hex(sessionId));
            SESSION_KEY_SETS.remove(hex(sessionId));
        }

        /**
         * The mimeType and optionalParameters arguments are ignored here, while the platform hands
         * them to the DRM plugin; the request's default URL is always empty.
         */
        @Implementation
        protected MediaDrm.KeyRequest getKeyRequest(byte[] scope, byte[] init, String mimeType, int keyType,
                                                    HashMap<String, String> optionalParameters) {
            // a release names a key set, a renewal (no init data) asks for the keys its session holds
            KeySet released = keyType == MediaDrm.KEY_TYPE_RELEASE ? KEY_SETS.get(hex(scope)) : null;
            if (keyType == MediaDrm.KEY_TYPE_RELEASE && released == null) {
                throw new IllegalArgumentException("no key set " + hex(scope));
            }
            List<byte[]> ids = new ArrayList<>();
            if (released != null || init == null) {
                for (String kid : (released != null ? released.keys() : keys(scope)).keySet()) {
                    ids.add(HexFormat.of().parseHex(kid));
                }
            } else {
                keys(scope);
                ids = keyIds(init);
            }
            JsonArray kids = new JsonArray();
            for (byte[] kid : ids) {
                kids.add(Base64.getUrlEncoder().withoutPadding().encodeToString(kid));
            }
            JsonObject message = new JsonObject();
            message.add("kids", kids);
            message.addProperty("type", released != null ? "release"
                    : keyType == MediaDrm.KEY_TYPE_OFFLINE ? "persistent-license" : "temporary");
            MediaDrm.KeyRequest request = ReflectionHelpers.callConstructor(MediaDrm.KeyRequest.class);
            ReflectionHelpers.setField(request, "mData", message.toString().getBytes(StandardCharsets.UTF_8));
            ReflectionHelpers.setField(request, "mDefaultUrl", "");
            ReflectionHelpers.setField(request, "mRequestType", released != null ? MediaDrm.KeyRequest.REQUEST_TYPE_RELEASE
                    : init == null ? MediaDrm.KeyRequest.REQUEST_TYPE_RENEWAL : MediaDrm.KeyRequest.REQUEST_TYPE_INITIAL);
            return request;
        }

        @Implementation
        protected byte[] provideKeyResponse(byte[] scope, byte[] response) throws DeniedByServerException {
            if (KEY_SETS.remove(hex(scope)) != null) {
                // the server's answer to the key set's release
                return null;
            }
            Map<String, byte[]> keys = keys(scope);
            try {
                JsonObject licence = JsonParser.parseString(new String(response, StandardCharsets.UTF_8)).getAsJsonObject();
                for (JsonElement entry : licence.getAsJsonArray("keys")) {
                    JsonObject key = entry.getAsJsonObject();
                    keys.put(hex(Base64.getUrlDecoder().decode(key.get("kid").getAsString())),
                            Base64.getUrlDecoder().decode(key.get("k").getAsString()));
                }
                if (!"persistent-license".equals(licence.get("type").getAsString())) {
                    return new byte[0];
                }
                // a new key set, or the renewed one the session was restored from
                String keySetId = SESSION_KEY_SETS.computeIfAbsent(hex(scope),
                        session -> hex(("key-set-" + LAST_SESSION.incrementAndGet()).getBytes(StandardCharsets.UTF_8)));
                KEY_SETS.put(keySetId, new KeySet(new HashMap<>(keys),
                        SystemClock.elapsedRealtime() + licence.get("licenceDuration").getAsLong() * 1000,
                        licence.get("playbackDuration").getAsLong()));
                return HexFormat.of().parseHex(keySetId);
            } catch (RuntimeException e) {
                throw new DeniedByServerException("not a licence: " + e.getMessage());
            }
        }

        @Implementation
        protected void restoreKeys(byte[] sessionId, byte[] keySetId) {
            KeySet keySet = KEY_SETS.get(hex(keySetId));
            if (keySet == null) {
                throw new IllegalArgumentException("no key set " + hex(keySetId));
            }
            keys(sessionId).putAll(keySet.keys());
            SESSION_KEY_SETS.put(hex(sessionId), hex(keySetId));
        }

        @Implementation
        protected HashMap<String, String> queryKeyStatus(byte[] sessionId) {
            keys(sessionId);
            HashMap<String, String> status = new HashMap<>();
            String keySetId = SESSION_KEY_SETS.get(hex(sessionId));
            KeySet keySet = keySetId == null ? null : KEY_SETS.get(keySetId);
            if (keySet != null) {
                long remaining = Math.max(0, keySet.expiresAt() - SystemClock.elapsedRealtime()) / 1000;
                status.put("LicenseDurationRemaining", String.valueOf(remaining));
                status.put("PlaybackDurationRemaining", String.valueOf(keySet.playbackSeconds()));
            }
            return status;
        }

        @Implementation
        protected void setPropertyString(String name, String value) {
            if (!WIDEVINE.equals(scheme) || !"securityLevel".equals(name) || !"L3".equals(value)) {
                throw new IllegalStateException("the module refuses " + name + " " + value);
            }
        }

        /** The key ids that the PSSH boxes of this scheme (or the common one) list. */
        private List<byte[]> keyIds(byte[] init) {
            List<byte[]> kids = new ArrayList<>();
            ByteBuffer boxes = ByteBuffer.wrap(init);
            while (boxes.remaining() >= 32) {
                int start = boxes.position();
                int size = boxes.getInt();
                boxes.getInt(); // 'pssh'
                int version = boxes.get();
                boxes.position(boxes.position() + 3);
                UUID system = new UUID(boxes.getLong(), boxes.getLong());
                if (version > 0 && (system.equals(scheme) || system.equals(COMMON_PSSH))) {
                    for (int count = boxes.getInt(); count > 0; count--) {
                        byte[] kid = new byte[16];
                        boxes.get(kid);
                        kids.add(kid);
                    }
                }
                boxes.position(start + size);
            }
            if (kids.isEmpty()) {
                throw new IllegalArgumentException("the init data lists no key id for " + scheme);
            }
            return kids;
        }
    }

    /** A codec's link to a session, as android.media.MediaCrypto. */
    @Implements(MediaCrypto.class)
    public static class Crypto {
        private byte[] sessionId;

        @Implementation
        protected void native_setup(byte[] uuid, byte[] sessionId) throws MediaCryptoException {
            setMediaDrmSession(sessionId);
        }

        @Implementation
        protected void setMediaDrmSession(byte[] sessionId) throws MediaCryptoException {
            if (!SESSIONS.containsKey(hex(sessionId))) {
                throw new MediaCryptoException("no open session " + hex(sessionId));
            }
            this.sessionId = sessionId;
        }
    }

    /** The codec's secure input: decrypts each sample with its session's key, then decodes it as the host's codec does. */
    @Implements(MediaCodec.class)
    public static class SecureCodec extends ShadowMediaCodec {
        @RealObject
        private MediaCodec codec;

        @Implementation
        protected void native_queueSecureInputBuffer(int index, int offset, MediaCodec.CryptoInfo info,
                                                     long presentationTimeUs, int flags) {
            MediaCrypto crypto = ReflectionHelpers.getField(codec, "mCrypto");
            Map<String, byte[]> keys = crypto == null ? null : SESSIONS.get(hex(Shadow.<Crypto>extract(crypto).sessionId));
            byte[] key = keys == null ? null : keys.get(hex(info.key));
            // Only AES-CTR (cenc) samples decrypt here: a CBCS sample fails with ERROR_NO_KEY even
            // when its key is held, whereas the platform also decrypts AES-CBC pattern encryption.
            if (key == null || info.mode != MediaCodec.CRYPTO_MODE_AES_CTR) {
                throw new MediaCodec.CryptoException(MediaCodec.CryptoException.ERROR_NO_KEY, "no key for key id " + hex(info.key));
            }
            ByteBuffer buffer = getBuffer(true, index);
            int position = offset;
            try {
                Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(info.iv));
                for (int i = 0; i < info.numSubSamples; i++) {
                    position += info.numBytesOfClearData == null ? 0 : info.numBytesOfClearData[i];
                    byte[] data = new byte[info.numBytesOfEncryptedData[i]];
                    buffer.get(position, data);
                    buffer.put(position, data.length == 0 ? data : cipher.update(data));
                    position += data.length;
                }
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
            native_queueInputBuffer(index, offset, position - offset, presentationTimeUs, flags);
        }
    }

    private static Map<String, byte[]> keys(byte[] sessionId) {
        Map<String, byte[]> keys = SESSIONS.get(hex(sessionId));
        if (keys == null) {
            throw new IllegalStateException("no open session " + hex(sessionId));
        }
        return keys;
    }

    private static String hex(byte[] bytes) {
        return HexFormat.of().formatHex(bytes);
    }
}
