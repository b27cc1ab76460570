package com.bitmovin.player.offline.options;

import com.bitmovin.player.IllegalOperationException;
import com.google.android.exoplayer2.offline.StreamKey;

/**
 * Represents a single audio/video/text/... track that can be selected and downloaded by an {@link com.bitmovin.player.offline.OfflineContentManager}
 * By default it is not selected for download so {@link OfflineOptionEntry#setAction} should be called after receiving the options.
 */
public abstract class OfflineOptionEntry {
    /**
     * Transient and left out of the constructor and of every clone, so a copy or deserialized
     * entry has a null action and is not selected for download until setAction is called.
     */
    private transient OfflineOptionEntryAction action;
    private final int bitrate;
    private final String codecs;
    private final String id;
    private final String language;
    private final String mimeType;
    /**
     * Not final, though no shown code in this class reassigns it; setAction checks requests
     * against this value.
     */
    private OfflineOptionEntryState state;
    private StreamKey streamKey;

    /* package */ OfflineOptionEntry(String id,
                                 int bitrate,
                                 String mimeType,
                                 String codecs,
                                 String language,
                                 StreamKey streamKey,
                                 OfflineOptionEntryState state) {
        this.id = id;
        this.bitrate = bitrate;
        this.mimeType = mimeType;
        this.codecs = codecs;
        this.language = language;
        this.streamKey = streamKey;
        this.state = state;
    }

    /* package */ StreamKey getStreamKey() {
        return streamKey;
    }

    /**
     * @return the action that was configured by using {@link OfflineOptionEntry#setAction}
     */
    public OfflineOptionEntryAction getAction() {
        return action;
    }

    public int getBitrate() {
        return bitrate;
    }

    public String getCodecs() {
        return codecs;
    }

    public String getId() {
        return id;
    }

    public String getLanguage() {
        return language;
    }

    public String getMimeType() {
        return mimeType;
    }

    public OfflineOptionEntryState getState() {
        return state;
    }

    /**
     * Sets the download action for this OfflineOptionEntry
     *
     * @param action  the action that this entry should have
     * @throws IllegalOperationException if the action that should be set conflicts with the current state of this OfflineOptionEntry
     */
    public void setAction(OfflineOptionEntryAction action) throws IllegalOperationException {
        // A null action clears the selection and is accepted in every state, so it never throws.
        if(action == null) {
            this.action = null;
            return;
        }

        // Only two combinations are refused per state: DOWNLOAD while DOWNLOADED or DOWNLOADING,
        // and DELETE while NOT_DOWNLOADED or DELETING. Any other action is stored. A null state
        // makes this switch throw NullPointerException.
        switch(state) {
            case DOWNLOADED:
                if(action == OfflineOptionEntryAction.DOWNLOAD) {
                    throw new IllegalOperationException("It is not possible to download an already downloaded asset");
                }
                break;
            case DOWNLOADING:
                if(action == OfflineOptionEntryAction.DOWNLOAD) {
                    throw new IllegalOperationException("It is not possible to download an asset that is already being downloaded");
                }
                break;
            case NOT_DOWNLOADED:
                if(action == OfflineOptionEntryAction.DELETE) {
                    throw new IllegalOperationException("It is not possible to delete an not downloaded asset");
                }
                break;
            case DELETING:
                if(action == OfflineOptionEntryAction.DELETE) {
                    throw new IllegalOperationException("It is not possible to delete an asset that is already being deleted");
                }
                break;
        }

        // Reached only when no rule above refused the action, so a refused call leaves the earlier
        // action unchanged.
        this.action = action;
    }

    @Override
    protected abstract Object clone();
}
