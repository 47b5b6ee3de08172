package com.bytedance.vcloud.preload;

/**
 * Supplier of the player's state, handed to the native preload manager.
 */
public interface IMediaLoadStateSupplier {
}
