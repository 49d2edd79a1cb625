/*
 * Callbacks from game actors to the playing screen for can, target and truck hits, veggie
 * collection, mole kills and attacks, misses, weapon attacks and hiding the alarm. It also lets
 * callers read the busy spawn points, the frenzy state and the current user action.
 */
package com.garratec.controller;

import com.badlogic.gdx.math.Vector2;
import com.garratec.controller.useractions.configurations.WeaponConfig;
import com.garratec.entities.CanActor;
import com.garratec.entities.MoleActor;
import com.garratec.entities.TargetActor;
import com.garratec.entities.TruckPart;
import com.garratec.entities.VeggieActor;

import java.util.HashSet;

public interface InteractiveListener {
	void canHit(CanActor can);

	void onTargetHit(TargetActor item);

	void onVeggieCollected(VeggieActor veggie);

	void onMoleKilled(MoleActor mole);

	void onSpeedyAttack(MoleActor speedy, boolean isLast);

	void hideAlarm();

	void onAttackedByMole(MoleActor mole);

	void throwEggplant(float x, float y);

	void onMiss();

	void onTruckHit(TruckPart truck);

	void onWeaponAttack(WeaponConfig config, Vector2 coords);
	
	HashSet<SpawnPoint> getBusySpawnPoints();
	
	void onGeneralAttack(MoleActor general);
	
	boolean isFrenzy();
	
	UserAction getUserAction();
}
