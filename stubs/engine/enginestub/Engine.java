package enginestub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the game's native engine (the libraries "PacmanCE" and "fmod"), which is not
 * rebuilt. Robolectric puts the shadows beside this class in place of the native methods that the
 * Java side calls (robolectric.properties); each call is recorded here, in order, with its
 * arguments, and answers 0 or false. There is no game logic.
 */
public class Engine {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    static void record(String method, Object... args) {
        StringBuilder call = new StringBuilder(method).append('(');
        for (int i = 0; i < args.length; i++) {
            call.append(i == 0 ? "" : ", ").append(args[i]);
        }
        calls.add(call.append(')').toString());
    }
}
