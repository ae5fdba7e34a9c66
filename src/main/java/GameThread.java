/**
 * Runs one scene step per resume(). While paused it polls every 50 ms, then it calls the current
 * scene once and pauses again.
 */
public class GameThread implements Runnable {
    public Thread thread;
    public GameView game;
    private volatile boolean paused = true;
    // Set by a resume() that comes while a scene step runs, so that the step's pause() lets the
    // thread run the scene once more instead of dropping it.
    private volatile boolean resumed = false;

    public GameThread (GameView game) {
        this.game = game;
        this.thread = new Thread (this);
        this.thread.start ();
    }

    public void run () {
        while (true) {
            if (paused) {
                // sleep()
                try {
                    this.thread.sleep (50);
                } catch (Exception ex) {
                    System.out.println (ex);
                }
                continue;
            }
            this.resumed = false;
            switch (game.sceneIndex) {

                case 0: // 标题画面
                    this.game.titleScene.enter ();
                    this.pause ();
                    break;

                case 1: // 游戏画面
                    this.game.gameScene.resume ();
                    this.pause ();
                    break;

            }
        }
    }

    public synchronized void resume () {
        this.resumed = true;
        this.paused = false;
    }

    public synchronized void pause () {
        // loadFinished is set every time the thread goes idle, so it becomes true after each scene
        // step, not only the first. After a resume() during the step the thread stays busy.
        if (this.resumed) {
            return;
        }
        this.game.loadFinished = true;
        this.paused = true;
    }
}
