package elbetor.com.puzzlegame.tools;

/**
 * Logging entry point of the app; logging is currently disabled.
 */
public class Logger {

    /**
     * The body is empty, so every call does nothing, but callers still build their message
     * strings.
     */
    public static void doLog(String log) {
    }

}
