/**
 * Runs one scene step per resume(). While paused it polls every 50 ms, then it calls the current
 * scene once and pauses again.
 */
public class GameThread implements Runnable {
    public Thread thread;
    public GameView game;
    private boolean paused = true;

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

    public void resume () {
        this.paused = false;
    }

    public void pause () {
        // loadFinished is set every time the thread goes idle, so it becomes true after each scene
        // step, not only the first.
        this.game.loadFinished = true;
        this.paused = true;
    }
}
