/*
 * Tracks one round's score: veggie points, mole kills, can shots and tractor hits. It also totals
 * the veggie points and moles or targets that addToTotal registers, and the percentage getters
 * divide against those totals. Every veggie point change floats a colored label on the game
 * screen, so setGameScreen must be called first.
 */
package com.garratec.controller;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;
import com.garratec.entities.InteractiveActor;
import com.garratec.entities.MoleActor;
import com.garratec.entities.TargetActor;
import com.garratec.entities.VeggieActor;
import com.garratec.entities.configurations.VeggieCharacter;
import com.garratec.screens.AbstractGame;
import com.garratec.util.GameStyle;

public class PlayerScore {

	private AbstractGame gameScreen;
	private int veggiePoints = 0;
	private int molesKilled = 0;
	private int cansShots = 0;
	private int maxVeggies = 0;
	private int maxMoles = 0;
	private int tractorScore = 0;
	private int tractorHits = 0;
	/**
	 * Divisor for getTractorPercent: 40 hits give 100, and more hits give over 100.
	 */
	private static final int TRACTOR_MAX_HITS = 40;

	public int getVeggiePoints() {
		return veggiePoints;
	}

	public void increaseVeggiePoints(int points, float x, float y) {
		updateScore(points, x, y);

	}

	public void decreaseVeggiePoints(int points, float x, float y) {
		updateScore(points * -1, x, y);

	}

	/**
	 * The label appears only while the total stays at or above 0. For example, 10 points minus 15
	 * gives -5, so no label is shown and the total is reset to 0.
	 */
	private void updateScore(int points, float x, float y) {
		veggiePoints += points;
		if (veggiePoints >= 0) {
			showPoints(points, x, y);
		}
		if (veggiePoints < 0) {
			veggiePoints = 0;
		}
	}

	public int getMolesKilled() {
		return molesKilled;
	}

	public void increaseMoleKills(int kills) {
		molesKilled += kills;
		// Negative kills are accepted, but the total never drops below 0.
		if (molesKilled < 0) {
			molesKilled = 0;
		}
	}
	
	public int getCansShot() {
		return cansShots;
	}
	
	public void increaseCanShots(int tincansShot) {
		cansShots += tincansShot;
	}

	public void setGameScreen(AbstractGame gameScreen) {
		this.gameScreen = gameScreen;
	}

	public void increaseTractorPoints(int hits, int multiplier) {
		// For example, 3 hits with multiplier 2 add 6 to the score and 3 to the hits.
		tractorScore += hits * multiplier;
		tractorHits += hits;
	}

	public int getTractorScore() {
		return tractorScore;
	}

	private void showPoints(int points, float x, float y) {
		String color;
		// A change of zero takes the red style and shows "0" with no plus sign.
		if (points > 0) {
			color = "komtit_blue";
		} else {
			color = "komtit_red";
		}
		String possiteveText = "+" + String.valueOf(points);
		String text = color.equals("komtit_blue") ? possiteveText : String.valueOf(points);
		Skin skin = GameStyle.getSkin();
		Label label = new Label(text, skin, color);
		label.setTouchable(Touchable.disabled);
		label.setPosition(x, y, Align.center);
		// The label drifts 100 units down over 0.5 s, fades out in 0.1 s and then removes itself.
		label.addAction(Actions.sequence(Actions.moveBy(0, -100, 0.5f),
				Actions.alpha(0, 0.1f), Actions.removeActor()));
		gameScreen.addEffect(label);
	}

	public void addToTotal(InteractiveActor character) {
		if (character instanceof VeggieActor) {
			VeggieActor veggie = (VeggieActor) character;
			VeggieCharacter currVeggie = veggie.getCharacter();
			int points = currVeggie.veggiePoints();
			// Only veggies worth more than zero raise the achievable total.
			if (points > 0) {
				maxVeggies += points;
			}
		} else if (character instanceof MoleActor
				|| character instanceof TargetActor) {
			maxMoles++;
		}
	}

	public int getVeggiePercent() {
		// Integer division: for example, 45 of 60 gives 75.
		return maxVeggies == 0 ? 0 : (veggiePoints * 100) / maxVeggies;
	}

	public int getMolePercent() {
		return maxMoles == 0 ? 0 : (molesKilled * 100) / maxMoles;
	}

	public int getTractorPercent() {
		// For example, 10 hits give 25.
		return (tractorHits * 100) / TRACTOR_MAX_HITS;
	}
}
