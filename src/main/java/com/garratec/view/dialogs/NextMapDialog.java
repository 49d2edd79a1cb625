/*
 * Shows a full-screen popup with a close button and a pulsing arrow; tapping the arrow hides the
 * dialog and reports the result "loadNextMap".
 */
package com.garratec.view.dialogs;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.garratec.VirtualConstants;

public class NextMapDialog extends SimpleDialog {

	public NextMapDialog(Window.WindowStyle style) {
		super(style);
		content.setSize(VirtualConstants.VIRTUAL_WIDTH, VirtualConstants.VIRTUAL_HEIGHT);
		addXButton(850f, 120f);
		addArrow();
	}

	private void addArrow() {
		TextureRegion region = assetHelper.getTextureAtlas(
				"screens/map/mapPack.pack").findRegion("arrow");

		// findRegion hands back the atlas's own region rather than a copy, so the flip stays on
		// it. Checking isFlipX keeps a later dialog from flipping it back.
		if (!region.isFlipX()) {
			region.flip(true, false);
		}

		Image arrow = new Image(region);
		arrow.setPosition(1086f, 320f, Align.center);
		arrow.setScale(0.5f);
		// With the origin at the image center, the pulse (scale 0.5 to 0.65 and back, each half
		// taking 0.5 s) grows from the middle.
		arrow.setOrigin(arrow.getWidth() / 2f, arrow.getHeight() / 2f);
		arrow.addAction(Actions.forever(Actions.sequence(
				Actions.scaleTo(0.50f, 0.50f, 0.5f),
				Actions.scaleTo(0.65f, 0.65f, 0.5f))));
		arrow.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				hide();
				// Dialog.result passes "loadNextMap" to any subclass override; calling it by hand
				// does not hide the dialog, which is why hide() is called first.
				result("loadNextMap");
			}
		});

		// The arrow is added to the dialog itself rather than to content, so its position is
		// relative to the dialog.
		addActor(arrow);
	}
}
