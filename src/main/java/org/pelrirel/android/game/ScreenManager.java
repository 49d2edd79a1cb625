/*
 * Lazily created singleton that keeps screens by id and a stack of ids for back navigation.
 * show(BaseScreen) registers or replaces a screen, pushes the current screen's id and switches via
 * the game. onBack pops an id and shows it without pushing, so backing is one-way. initialize must
 * run first, since show(BaseScreen) does nothing without a game.
 */
package org.pelrirel.android.game;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.utils.IntMap;

import java.util.Stack;

public class ScreenManager {
    private static ScreenManager instance;

    private BaseGame game;
    private IntMap<Screen> screens;
    private Stack<Integer> backStack;
    /**
     * Set on every show(BaseScreen) call, and set to null when none is passed. show(int) and
     * onBack leave it unchanged.
     */
    private Object data; // data that can be sent to a Screen

    private ScreenManager () {
        this.screens = new IntMap<>();
        this.backStack = new Stack<>();
    }

    public static ScreenManager getInstance() {
        if (instance == null)
            instance = new ScreenManager();

        return instance;
    }

    public void initialize(BaseGame game) {
        this.game = game;
    }

    public void show(int id) {
        if (screens.containsKey(id)) {
            Screen screen = screens.get(id);
            game.setScreen(screen);
        }
    }

    public void show(BaseScreen screen, Object data) {
        if (game != null) {
            int id = screen.getId();
            if (screens.containsKey(id)) {
                screens.get(id).dispose();
                screens.remove(id);
                // The Integer cast selects Stack.remove(Object), which removes the first entry
                // equal to the id rather than the element at that index.
                backStack.remove((Integer)id);
            }
            if (!screens.containsKey(screen.getId()))
                screens.put(screen.getId(), screen); // Registers the screen if it has not been registered yet
            this.data = data;
            BaseScreen currScreen = (BaseScreen)game.getScreen();
            // The first screen shown pushes nothing, so onBack from it does nothing; nor does a
            // screen that replaces one with its own id, so back does not return to it.
            if (currScreen != null && currScreen.getId() != id) {
                backStack.push(currScreen.getId());
            }
            game.setScreen(screens.get(screen.getId()));
        }
    }

    public void show(BaseScreen screen) {
        show(screen, null);
    }

    public void remove(int id) {
        if (screens.containsKey(id)) {
            screens.get(id).dispose();
            screens.remove(id);
            backStack.remove((Integer)id);
        }
    }

    public void remove(BaseScreen screen) {
        remove(screen.getId());
    }

    public void dispose() {
        for (Screen screen : screens.values()) {
            screen.dispose();
        }
        screens.clear();
        // Clearing the instance makes the next getInstance build a fresh manager, which needs
        // initialize again.
        instance = null;
    }

    public Object getData() {
        return data;
    }

    public BaseGame getGame() {
        return game;
    }


    public void onBack() {
        if (!backStack.isEmpty()) {
            // The id is popped even when that screen has been removed, in which case show(int)
            // does nothing.
            int id = backStack.pop();
            show(id);
        }
    }

    public void clearData() {
        data = null;
    }

    public void clearBackStack() {
        backStack.clear();
    }
}
