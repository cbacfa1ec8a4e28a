package com.zenvenor.glas.request.target;

/**
 * A load cannot begin until this reports final dimensions.
 */
public interface SizeReadyCallback {
    /**
     * Called when the {@link Target Target's} size is known and a load can begin.
     *
     * @param width  The final width to be used for the load.
     * @param height The final height to be used for the load.
     */
    void onSizeReady(int width, int height);
}
