/*
 * Loads a level's waves from JSON and places each wave's moles, veggies and alarms on the game
 * screen, taking mole and veggie actors from reusable object pools. Each spawn() call places at
 * most one wave and moves on to the next. Spawned characters stay in the actors array until they
 * are removed through onInteractiveRemoved or removeCharacter. isWaveOver and getBusyPoints both
 * read that array, so removal has to be reported for waves to advance and for spawn points to free
 * up.
 */
package com.garratec.controller;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.ObjectMap;
import com.garratec.entities.AlarmActor;
import com.garratec.entities.BehaviorFactory;
import com.garratec.entities.InteractiveActor;
import com.garratec.entities.MoleActor;
import com.garratec.entities.VeggieActor;
import com.garratec.entities.configurations.MoleCharacter;
import com.garratec.entities.configurations.VeggieCharacter;
import com.garratec.model.LevelData;
import com.garratec.screens.GameScreen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import org.pelrirel.android.game.asset.AssetHelper;
import org.pelrirel.android.game.manager.ObjectManager;

public class InteractiveSpawner implements OnActorRemovedListener {

	/**
	 * %d is the level number; for example, level 3 gives levelData/level3.json.
	 */
	private static final String PATH = "levelData/level%d.json";
	/**
	 * Only the initial capacity of the actors array; more actors can still be added.
	 */
	private static final int MAX_CHARACTERS_PER_WAVE = 6;
	private LevelData data;
	private Array<InteractiveActor> actors;
	private int waveLevel;
	/**
	 * Every new pooled mole registers this spawner, so its removal comes back through
	 * onInteractiveRemoved.
	 */
	private ObjectManager<MoleActor> moles = new ObjectManager<MoleActor>(5, 5,
			new ObjectManager.ObjectCreator<MoleActor>() {

				@Override
				public MoleActor createObject() {
					MoleActor moleActor = new MoleActor();
					moleActor.setOnActorRemovedListener(InteractiveSpawner.this);
					return moleActor;
				}

			});
	private ObjectManager<VeggieActor> veggies = new ObjectManager<VeggieActor>(
			5, 5, new ObjectManager.ObjectCreator<VeggieActor>() {

				@Override
				public VeggieActor createObject() {
					VeggieActor veggieActor = new VeggieActor();
					veggieActor
							.setOnActorRemovedListener(InteractiveSpawner.this);
					return veggieActor;
				}

			});

	public InteractiveSpawner(int level) {
		Json json = new Json();
		// No class-name tags are expected, and ignoreUnknownFields lets level files carry fields
		// that LevelData does not declare.
		json.setTypeName(null);
		json.setUsePrototypes(false);
		json.setOutputType(JsonWriter.OutputType.json);
		json.setIgnoreUnknownFields(true);
		FileHandle fileHandle;
		// Level -1 selects the test-run file instead of a numbered level.
		if (level == -1) {
			fileHandle = Gdx.files.getFileHandle("levelData/testrun.json",
					Files.FileType.Local);
		} else {
			fileHandle = Gdx.files.getFileHandle(String.format(PATH, level),
					Files.FileType.Local);
		}
		// Local storage is checked first, so a file there takes the place of the bundled Internal
		// copy.
		if (!fileHandle.exists()) {

			if (level == -1) {
				fileHandle = Gdx.files.getFileHandle("levelData/testrun.json",
						Files.FileType.Internal);
			} else {
				fileHandle = Gdx.files.getFileHandle(
						String.format(PATH, level), Files.FileType.Internal);
			}

		}
		data = json.fromJson(LevelData.class, fileHandle);
		actors = new Array<InteractiveActor>(MAX_CHARACTERS_PER_WAVE);
		waveLevel = 0;
	}

	public int getLevelTime() {
		return data.getTime();
	}

	public String getBackground() {
		return data.getBackground();
	}

	public void spawn(GameScreen level) {
		// When every wave has been spawned, nothing happens and waveLevel stays the same.
		if (data.getWaves().size > waveLevel) {
			LevelData.Wave wave = data.getWaves().get(waveLevel);
			ArrayList<LevelData.WaveObject> objects = wave.getObjects();
			// Sorts the wave's object list in place with the level data's comparator before
			// placing anything.
			Collections.sort(objects, data.new CustomComparator());
			for (LevelData.WaveObject waveObject : objects) {
				// Positions in the data start at 1, so position 1 maps to SpawnPoint.values()[0].
				int intPosition = waveObject.getPosition() - 1;
				SpawnPoint position = SpawnPoint.values()[intPosition];
				String object1 = waveObject.getObject1();
				// MEG spawns an alarm instead of a character. The continue keeps alarms out of
				// actors, so they never hold a wave open.
				if (object1.equals("MEG")) {
					TextureAtlas alarmAtlas = AssetHelper.getInstance()
							.getTextureAtlas("alarm/alarm.pack");
					AlarmActor alarm = new AlarmActor(
							alarmAtlas.findRegion("alarm_parashute"));
					alarm.setListener(level);
					alarm.setPosition(position);
					level.addAlarm(alarm);
					continue;
				} else if (object1.equals("M6")) {
					// Only one OLD_GUY is allowed at a time, so an M6 entry is skipped while one
					// is still tracked.
					if (haveSpeedy()) {
						continue;
					}
				}
				InteractiveActor character1 = addActor(object1, position);
				character1.setPlayerInteractionListener(level);
				InteractiveActor character2 = null;
				String object2 = waveObject.getObject2();
				if (object2 != null && !object2.equals("")) {
					character2 = addActor(object2, position);
					character2.setPlayerInteractionListener(level);
				}
				// When a mole has a second object, that object is treated as its veggie. For
				// BIG_GUY, the veggie also reports its collection to the mole.
				if (character1 instanceof MoleActor && character2 != null) {
					MoleActor mole = (MoleActor) character1;
					VeggieActor veggie = (VeggieActor) character2;
					if (mole.getCharacter() == MoleCharacter.BIG_GUY) {
						veggie.setCollectingListener(mole);
					}
					mole.setVeggie(veggie);
				}
				actors.add(character1);
				level.addInteractive(character1, position);
				if (character2 != null) {
					actors.add(character2);
					level.addInteractive(character2, position);
				}
			}
			// Advances only after a wave has actually been spawned.
			waveLevel++;
		}
	}

	public HashSet<SpawnPoint> getBusyPoints() {
		// Collects the points used by the next wave to spawn, the wave after it and every tracked
		// actor. M6 entries are skipped under the same rule as in spawn, and MEG alarm positions
		// are included.
		HashSet<SpawnPoint> busyPoints = new HashSet<SpawnPoint>();
		if (data.getWaves().size > waveLevel) {
			LevelData.Wave wave = data.getWaves().get(waveLevel);
			ArrayList<LevelData.WaveObject> objects = wave.getObjects();
			for (LevelData.WaveObject waveObject : objects) {
				if (waveObject.getObject1().equals("M6")) {
					if (haveSpeedy()) {
						continue;
					}
				}
				int intPosition = waveObject.getPosition() - 1;
				SpawnPoint position = SpawnPoint.values()[intPosition];
				busyPoints.add(position);
			}
		}
		if (data.getWaves().size > waveLevel + 1) {
			LevelData.Wave wave = data.getWaves().get(waveLevel + 1);
			ArrayList<LevelData.WaveObject> objects = wave.getObjects();
			for (LevelData.WaveObject waveObject : objects) {
				if (waveObject.getObject1().equals("M6")) {
					if (haveSpeedy()) {
						continue;
					}
				}
				int intPosition = waveObject.getPosition() - 1;
				SpawnPoint position = SpawnPoint.values()[intPosition];
				busyPoints.add(position);
			}
		}
		for (InteractiveActor actor : actors) {
			busyPoints.add(actor.getSpawnPoint());
		}
		return busyPoints;
	}

	private InteractiveActor addActor(String characterName,
			SpawnPoint position) {
		// Maps M1–M6 to moles and V1, V2, RV1 and RV2 to veggies. The prefix check is
		// case-sensitive and the later match is not, so "m1" falls through and returns null.
		if (characterName.startsWith("M")) {
			if (characterName.equalsIgnoreCase("M1")) {
				return newMole(position, MoleCharacter.NIGHT_WATCH);
			} else if (characterName.equalsIgnoreCase("M2")) {
				return newMole(position, MoleCharacter.YURI);
			} else if (characterName.equalsIgnoreCase("M3")) {
				return newMole(position, MoleCharacter.BIG_GUY);
			} else if (characterName.equalsIgnoreCase("M4")) {
				return newMole(position, MoleCharacter.BOMBER);
			} else if (characterName.equalsIgnoreCase("M5")) {
				return newMole(position, MoleCharacter.GENERAL);
			} else if (characterName.equalsIgnoreCase("M6")) {
				return newMole(position, MoleCharacter.OLD_GUY);
			}
		} else if (characterName.startsWith("V")
				|| characterName.startsWith("R")) {
			if (characterName.equalsIgnoreCase("V1")) {
				return newVeggie(position, VeggieCharacter.EGGPLANT);
			} else if (characterName.equalsIgnoreCase("RV1")) {
				return newVeggie(position, VeggieCharacter.ROTTEN_EGGPLANT);
			} else if (characterName.equalsIgnoreCase("V2")) {
				return newVeggie(position, VeggieCharacter.PUMPKIN);
			} else if (characterName.equalsIgnoreCase("RV2")) {
				return newVeggie(position, VeggieCharacter.ROTTEN_PUMPKIN);
			}
		}
		return null;
	}

	private MoleActor newMole(SpawnPoint position, MoleCharacter character) {
		ObjectMap<String, Object> parameters = new ObjectMap<>();
		parameters.put("character", character);
		parameters.put("spawnpoint", position);

		// The pool builds or reuses a mole from the parameter map, then BehaviorFactory adds the
		// behavior action for its character.
		MoleActor tempMole = moles.create(parameters);

		tempMole.addAction(BehaviorFactory.getStrategy(character).init());

		return tempMole;
	}

	public VeggieActor newVeggie(SpawnPoint position, VeggieCharacter character) {
		ObjectMap<String, Object> parameters = new ObjectMap<>();
		parameters.put("character", character);
		parameters.put("spawnpoint", position);

		VeggieActor tempVeggie = veggies.create(parameters);
		tempVeggie.addAction(BehaviorFactory.getStrategy(character).init());

		return tempVeggie;
	}

	public boolean isWaveOver() {
		// A wave counts as over when nothing is tracked, or when the only actor left is an
		// OLD_GUY, so a lingering one does not block the next wave.
		if (actors.size == 1) {
			InteractiveActor tmp = actors.get(0);
			if (tmp instanceof MoleActor) {
				MoleCharacter character = ((MoleActor) tmp).getCharacter();
				if (character == MoleCharacter.OLD_GUY) {
					return true;
				}
			}
		} else if (actors.size == 0) {
			return true;
		}
		return false;
	}

	private boolean haveSpeedy() {
		for (InteractiveActor actor : actors) {
			if (actor instanceof MoleActor) {
				if (((MoleActor) actor).getCharacter() == (MoleCharacter.OLD_GUY)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void onInteractiveRemoved(Actor actor) {
		removeCharacter((InteractiveActor) actor);
		if (actor instanceof MoleActor) {
			moles.destroy((MoleActor) actor);
		}
	}

	/**
	 * Returns the live array, so changes a caller makes affect wave tracking.
	 */
	public Array<InteractiveActor> getActors() {
		return actors;
	}

	public void removeCharacter(InteractiveActor actor) {
		// false means matching by equals() rather than identity; only the first match is removed.
		actors.removeValue(actor, false);
	}

	public void addCharacter(InteractiveActor actor) {
		actors.add(actor);
	}
}
