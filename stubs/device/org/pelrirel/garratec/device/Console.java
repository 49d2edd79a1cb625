package org.pelrirel.garratec.device;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start on this machine: MainActivity on the device stand-in, driven by commands read from
 * standard input, one a line, until quit or the end of input (see the README).
 */
@RunWith(RobolectricTestRunner.class)
public class Console {

	@Test
	public void play() throws IOException {
		Device device = Device.start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("quit");) {
			String[] word = line.trim().split("\\s+");
			try {
				run(device, word);
			} catch (RuntimeException error) {
				error.printStackTrace(System.out);
			}
			System.out.flush();
		}
	}

	private static void run(Device device, String[] word) {
		switch (word[0]) {
			case "wait":
				device.run(number(word, 1));
				break;
			case "tap":
				device.tap(number(word, 1), number(word, 2));
				break;
			case "hold":
				device.hold(number(word, 1), number(word, 2), number(word, 3));
				break;
			case "drag":
				device.drag(number(word, 1), number(word, 2), number(word, 3), number(word, 4), number(word, 5));
				break;
			case "back":
				device.back();
				break;
			case "pause":
				device.pause();
				break;
			case "resume":
				device.resume();
				break;
			case "screen":
				System.out.print(device.screen());
				break;
			case "prefs":
				device.prefs().forEach((key, value) -> System.out.println(key + " = " + value));
				break;
			case "":
				break;
			default:
				System.out.println("unknown command: " + word[0]);
		}
	}

	private static float number(String[] word, int index) {
		return Float.parseFloat(word[index]);
	}
}
