/*
 * Keeps one shared libGDX AssetManager behind a lazily created instance, queuing typed loads
 * through one generic helper and handing them back by file name and type. Queued assets exist only
 * after the caller drives the queue with update, polled until it returns true, or with the
 * blocking finishLoading; until then the getters return null. TrueType fonts skip the manager:
 * they are generated at once and cached per file and pixel size. unload and clear send each name
 * either to that cache, which disposes the fonts itself, or to the manager.
 */
package org.pelrirel.android.game.asset;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.BitmapFontLoader;
import com.badlogic.gdx.assets.loaders.I18NBundleLoader;
import com.badlogic.gdx.assets.loaders.MusicLoader;
import com.badlogic.gdx.assets.loaders.ParticleEffectLoader;
import com.badlogic.gdx.assets.loaders.PixmapLoader;
import com.badlogic.gdx.assets.loaders.SkinLoader;
import com.badlogic.gdx.assets.loaders.SoundLoader;
import com.badlogic.gdx.assets.loaders.TextureAtlasLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.ObjectMap;

public final class AssetHelper {

	/**
	 * Created on the first getInstance call and then shared by every caller, I18NHelper included.
	 */
	private static AssetHelper instance;
	private AssetManager manager;
	/**
	 * Outer key is the font file name, inner key the pixel size; generating "a.ttf" at 16 and 32
	 * leaves one outer entry holding two fonts.
	 */
	private ObjectMap<String, ObjectMap<Integer, BitmapFont>> ttfFonts;

	private AssetHelper() {
		ttfFonts = new ObjectMap<String, ObjectMap<Integer, BitmapFont>>();
		manager = new AssetManager();
	}

	public static AssetHelper getInstance() {
		if (instance == null) {
			instance = new AssetHelper();
		}

		return instance;
	}

	/**
	 * The one-argument overloads pass a null parameter, so the loader uses its defaults; every
	 * load overload only queues the file.
	 */
	public void loadPixmap(String fileName) {
		loadAsset(fileName, Pixmap.class, null);
	}

	public void loadPixmap(String fileName, PixmapLoader.PixmapParameter parameter) {
		loadAsset(fileName, Pixmap.class, parameter);
	}

	public void loadTexture(String fileName) {
		loadAsset(fileName, Texture.class, null);
	}

	public void loadTexture(String fileName, TextureLoader.TextureParameter parameter) {
		loadAsset(fileName, Texture.class, parameter);
	}

	public void loadBitmapFont(String fileName) {
		loadAsset(fileName, BitmapFont.class, null);
	}

	public void loadBitmapFont(String fileName, BitmapFontLoader.BitmapFontParameter parameter) {
		loadAsset(fileName, BitmapFont.class, parameter);
	}

	public void loadTextureAtlas(String fileName) {
		loadAsset(fileName, TextureAtlas.class, null);
	}

	public void loadTextureAtlas(String fileName,
			TextureAtlasLoader.TextureAtlasParameter parameter) {
		loadAsset(fileName, TextureAtlas.class, parameter);
	}

	public void loadMusic(String fileName) {
		loadAsset(fileName, Music.class, null);
	}

	public void loadMusic(String fileName, MusicLoader.MusicParameter parameter) {
		loadAsset(fileName, Music.class, parameter);
	}

	public void loadSound(String fileName) {
		loadAsset(fileName, Sound.class, null);
	}

	public void loadSound(String fileName, SoundLoader.SoundParameter parameter) {
		loadAsset(fileName, Sound.class, parameter);
	}

	public void loadSkin(String fileName) {
		loadAsset(fileName, Skin.class, null);
	}

	public void loadSkin(String fileName, SkinLoader.SkinParameter parameter) {
		loadAsset(fileName, Skin.class, parameter);
	}

	public void loadParticleEffect(String fileName) {
		loadAsset(fileName, ParticleEffect.class, null);
	}

	public void loadParticleEffect(String fileName,
			ParticleEffectLoader.ParticleEffectParameter parameter) {
		loadAsset(fileName, ParticleEffect.class, parameter);
	}

	public void loadI18NBunlde(String fileName) {
		loadAsset(fileName, I18NBundle.class, null);
	}

	public void loadI18NBundle(String fileName, I18NBundleLoader.I18NBundleParameter parameter) {
		loadAsset(fileName, I18NBundle.class, parameter);
	}

	/**
	 * Nothing is read from disk here; the file waits in the manager's queue until update or
	 * finishLoading runs it.
	 */
	private <T> void loadAsset(String fileName, Class<T> type,
			AssetLoaderParameters<T> parameter) {
		manager.load(fileName, type, parameter);
	}

	/**
	 * The font is generated synchronously, so it is usable as soon as this returns, and parameter
	 * must be non-null because its size is read first. The cache key is file and size only, so a
	 * second call at size 24 with other settings keeps the first size-24 font.
	 */
	public void loadTtfFont(String fileName,
			FreeTypeFontGenerator.FreeTypeFontParameter parameter) {
		if (!checkForFont(fileName, parameter.size)) {
			FreeTypeFontGenerator generator = new FreeTypeFontGenerator(
					Gdx.files.internal(fileName));
			BitmapFont font = generator.generateFont(parameter);
			// The generator is released once the font exists; the cached font lives on until
			// unload or clear.
			generator.dispose();
			cacheTtfFont(font, fileName, parameter.size);
		}
	}

	private boolean checkForFont(String fileName, int size) {
		boolean containsFont = false;

		if (ttfFonts.containsKey(fileName)) {
			ObjectMap<Integer, BitmapFont> sizesPerFont = ttfFonts
					.get(fileName);
			containsFont = sizesPerFont.containsKey(size);
		}

		return containsFont;
	}

	/**
	 * The inner map is created on the first size cached for a file; a repeated size would replace
	 * the stored font.
	 */
	private void cacheTtfFont(BitmapFont font, String fileName, int size) {
		ObjectMap<Integer, BitmapFont> sizesPerFont;
		if (ttfFonts.containsKey(fileName)) {
			sizesPerFont = ttfFonts.get(fileName);
		} else {
			sizesPerFont = new ObjectMap<Integer, BitmapFont>();
			ttfFonts.put(fileName, sizesPerFont);
		}
		sizesPerFont.put(size, font);
	}

	/**
	 * Loads part of the queue per call and returns true once everything queued is loaded, so it
	 * can be polled each frame.
	 */
	public boolean update() {
		return manager.update();
	}

	public float getProgress() {
		return manager.getProgress();
	}

	/**
	 * Blocks until the whole queue is loaded, not only the latest file.
	 */
	public void finishLoading() {
		manager.finishLoading();
	}

	public Pixmap getPixmap(String fileName) {
		return getAsset(fileName, Pixmap.class);
	}

	public Texture getTexture(String fileName) {
		return getAsset(fileName, Texture.class);
	}

	public BitmapFont getBitmapFont(String fileName) {
		return getAsset(fileName, BitmapFont.class);
	}

	public TextureAtlas getTextureAtlas(String fileName) {
		return getAsset(fileName, TextureAtlas.class);
	}

	public Music getMusic(String fileName) {
		return getAsset(fileName, Music.class);
	}

	public Sound getSound(String fileName) {
		return getAsset(fileName, Sound.class);
	}

	public Skin getSkin(String fileName) {
		return getAsset(fileName, Skin.class);
	}

	public ParticleEffect getParticleEffect(String fileName) {
		return getAsset(fileName, ParticleEffect.class);
	}

	public I18NBundle getI18NBundle(String fileName) {
		return getAsset(fileName, I18NBundle.class);
	}

	/**
	 * Returns null when that file was never generated at that size; the same file at another size
	 * does not count.
	 */
	public BitmapFont getTtfFont(String fileName, int size) {
		BitmapFont font = null;

		if (checkForFont(fileName, size)) {
			ObjectMap<Integer, BitmapFont> sizesPerFont = ttfFonts
					.get(fileName);
			font = sizesPerFont.get(size);
		}

		return font;
	}

	/**
	 * Checking isLoaded first turns a missing or still-queued asset into null instead of the
	 * manager's exception.
	 */
	private <T> T getAsset(String fileName, Class<T> type) {
		T asset = null;
		if (manager.isLoaded(fileName, type)) {
			asset = manager.get(fileName, type);
		}
		return asset;
	}

	/**
	 * A name found in the font cache has all its sizes disposed; any other name goes to the
	 * manager.
	 */
	public void unload(String fileName) {
		if (ttfFonts.containsKey(fileName)) {
			unloadTtfFont(fileName);
		} else {
			manager.unload(fileName);
		}
	}

	/**
	 * The name must already be cached, since its inner map is read unchecked; every size is
	 * disposed before the entry is dropped.
	 */
	private void unloadTtfFont(String fileName) {
		ObjectMap<Integer, BitmapFont> sizesPerFont = ttfFonts.get(fileName);
		ObjectMap.Entries<Integer, BitmapFont> iter = sizesPerFont.entries();

		while (iter.hasNext()) {
			iter.next().value.dispose();
		}

		ttfFonts.remove(fileName);
	}

	public void clear() {
		// Keys are copied to an array first because unloadTtfFont removes entries from the map
		// being walked.
		for (String fileName : ttfFonts.keys().toArray()) {
			unloadTtfFont(fileName);
		}
		ttfFonts.clear();
		manager.clear();
	}

}
