package com.jalrilio.android.sdk.ar.texture;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Cache for textures
 */
public final class TextureCache {

    /**
     * The static single instance
     */
    private static TextureCache instance;

    /**
     * The list of pending keys
     */
    private ArrayList<String> pendingKeys = new ArrayList<>();

    /**
     * The list of loaded keys
     */
    private ArrayList<String> loadedKeys = new ArrayList<>();

    /**
     * The cache for textures
     */
    public HashMap<String, TextureBitmap> textures = new HashMap<>();

    /**
     * The cache for named textures
     */
    public HashMap<String, TextureBitmap> namedTextures = new HashMap<>();

    /**
     * Empty constructor
     */
    TextureCache() {
    }

    /**
     * Returns the single instance of TextureCache
     *
     * @return the single instance of TextureCache
     */
    public static TextureCache getInstance() {
        // Created on first call and then kept for the life of the process.
        if (instance == null) {
            instance = new TextureCache();
        }
        return instance;
    }

    /**
     * Returns true if a texture is in cache for given key
     *
     * @param key The key for which we want to get a texture
     *
     * @return true if a texture is in cache for this key, false otherwise
     */
    public final boolean hasTexture(String key) {
        // Only textures is searched, not namedTextures; a key mapped to null still counts as
        // present.
        return textures.containsKey(key);
    }

    /**
     * Returns true if all the textures are in cache for the list of keys
     *
     * @param keys The keys for which we want to check if they are all in the cache
     *
     * @return true if a texture is in cache for every key, false otherwise
     */
    public final boolean hasAllTextures(ArrayList<String> keys) {
        // An empty list returns true; the loop stops at the first missing key.
        for (String key : keys) {
            if (!textures.containsKey(key)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Method to free all the OpenGL ES resources utilized by the named textures
     */
    public final void releaseAll() {
        // Only namedTextures are released and cleared; entries in textures keep their OpenGL ids.
        // This must run on the OpenGL rendering thread.
        for (TextureBitmap texture : namedTextures.values()) {
            texture.release();
        }
        namedTextures.clear();
    }

}
