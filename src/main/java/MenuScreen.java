/*
 * Runs the front-end screens as a state machine kept in the static byte state. States 1 to 3 show
 * three logos for timed intervals, 4 is the animated title menu, 5 and 7 are paged help and about
 * text, and 8 is a volume bar. render loads the current state's images, clears the screen, draws
 * that state and moves the logo states on by elapsed clock time. keyPressed routes each key by
 * state to the menu, help or volume handlers. Menu choices reach GameView through its gameScene,
 * setScene, audio and volume members.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;

public class MenuScreen extends Screen {
    public GameView game;

    public static byte menuCounter = 0;

    // 当前画面的动作步骤
    public static byte state;

    /**
     * Zero means a logo state's clock has not started; otherwise it holds the start time cast to
     * int.
     */
    private int timer = 0;
    private byte menuIndex; //当前菜单指针所处位置,由0开始.
    /**
     * Stays 0 until drawTitle first runs and sets it to the number of menu entries.
     */
    private byte menuCount;
    // 帮助画面的当前页
    public byte pageIndex;
    // 是否找到存档
    public boolean saveFound = false;
    // 是否正在显示错误信息
    private boolean showingError = false;
    // 如果有错误信息则储存在这里
    private String message = "";

    // 标题动画帧
    public byte frame = 0;
    // 标题光标左右跳动值
    private byte bounce = 0;

    // Monternet logo
	private static Image monternetLogo;
    // sp 标识
    private static Image spLogo;
    //增值服务logo
    private static Image nvLogo;

    // 游戏标题和背景
    private static Image [] titleImages;


    public MenuScreen (GameView game) {
        this.game = game;
    }

    public void enter () { }

    /**
     * Clears the cached static images so that loadImages reads them again; state and timer are
     * left as they are.
     */
    public void reset () {
		monternetLogo = null;
        spLogo = null;
        nvLogo = null;
        titleImages = null;
		pageIndex = 0;
		menuIndex = 0;
		frame = 0;
    }

    public void update () { }

    public void render (Graphics g) {

        // Must run before drawing so that the images for the current state exist.
        loadImages ();

        g.setColor (0xFFFFFF);
        g.fillRect (0, 0, game.screenWidth, game.screenHeight);

        switch (state) {

            case 1: // Logo 画面

                // The first frame in this state records the start time; later frames compare
                // against it.
                if (this.timer == 0) { this.timer = (int)System.currentTimeMillis (); }
                this.drawMonternetLogo (g);
                // Timing is checked only when a frame renders. Resetting timer to 0 lets the next
                // state start its own clock.
                if ((int)(System.currentTimeMillis () - this.timer) > 1000) { this.state = 2; this.timer = 0; }
                break;

            case 2: // Logo 画面

                if (this.timer == 0) { this.timer = (int)System.currentTimeMillis (); }
                this.drawSpLogo (g);
                // 大于 3000 毫秒开始显示画面
                if ((int)(System.currentTimeMillis () - this.timer) > 3000) { this.state = 3; this.timer = 0; }
                break;

            case 3://显示增值服务

                if (this.timer == 0) { this.timer = (int)System.currentTimeMillis (); }
                this.drawNvLogo (g);
                // A 10 ms threshold, so the third logo is usually replaced by the title on the
                // next frame.
                if ((int)(System.currentTimeMillis () - this.timer) > 10) { this.state = 4; this.timer = 0; }
                break;

            case 4: // 标题画面

                //进行错误消息的显示
                if (this.showingError == true) {
                    g.setColor (0x000000);
                    g.fillRect (0, 0, game.screenWidth, game.screenHeight);
                    g.setColor (0xFFFFFF);
                    // Centres the message by estimating its width as character count times
                    // character width. The break skips the title drawing while the error shows.
                    g.drawString (this.message, (game.screenWidth - (this.message.length () * game.getCharWidth ())) / 2, 100, 0);
                    break;
                }
                //绘制游戏图片
                this.drawTitle (g);
                break;

            case 5: // 简介画面
            case 7: // 帮助画面
                this.drawHelp (g);
                break;

            case 8: // 音量调整画面
                this.drawVolume (g);
                break;
        }
    }

    /**
     * The checks run in priority order: a pending error message consumes any key first, then the
     * key is handled according to state. Keys in states 2 and 3 are ignored.
     */
    public void keyPressed (int keyCode) {
        // 若有错误信息则按任意键清除错误信息
        if (this.showingError == true) {
            this.showingError = false;
            // Restarts the title music that was stopped when the menu item was selected.
            this.game.playMidi (255, "/audio/title.mid");
            return;
        }
        // 若在显示 Logo 画面, 则直接进入标题画面
        if (this.state == 1) {
            // Only the first logo can be skipped; this jumps straight to the title menu.
            this.state = 4;
            return;
        }
        if (this.state == 8) {
            this.handleVolumeKey (keyCode);
            return;
        }
        if (this.state == 4) {
            // 动画播放未结束时屏蔽键
            if (this.frame < 22) { return; }
            // The frame check above also guarantees that drawTitle has run, so menuCount is set
            // before the wrap-around cases below use it.
            switch (keyCode) {
                // 按中间键：执行选择操作
                case -22: case -20: case Canvas.KEY_NUM5:
                    this.game.stopMidi ();
                    switch (this.menuIndex) {
                        case 0: // 开始游戏
                            this.saveFound = false;
                            this.game.gameScene.init ();
                            this.game.gameScene.questionAnswered = false;
                            // The second argument is 0 for a new game and 1 when a save exists.
                            this.game.setScene ((byte)1, (byte)0);
                            break;

                        case 1: // 读取档案
                            try {
                                // 读取存档，存档不存在会抛出异常
                                RecordStore.openRecordStore ("store", false).closeRecordStore ();
                                // 如没抛出异常则认为已找到存档
                                this.saveFound = true;
                                // The error branch below is taken only if the store cannot be
                                // opened.
                                this.game.setScene ((byte)1, (byte)1);
                            } catch (Exception ex) {
                                this.message = "还没有档案";
                                this.showingError = true;
                            }
                            break;

                        case 2: // 游戏帮助
                            // Help pages start at 0 in state 5, and the about pages start at 9 in
                            // state 7.
                            this.pageIndex = 0;
                            this.state = 5;
                            break;

                        case 3: // 关于我们
                            this.pageIndex = 9;
                            this.state = 7;
                            break;

                        case 4: // 离开游戏
                            try {
                                // Sound is disabled and music stopped before running is cleared
                                // and the MIDlet is destroyed. Any exception is ignored, and
                                // return skips the outer break.
                                this.game.setSoundEnabled (false);
                                this.game.stopMidi ();
                                this.game.running = false;
                                GameView.midlet.destroyApp (true);
                            } catch (Exception ex) { }
                            return;
                    }
                    break;

                // 上移一项，超过顶部时移到底部。
                case -2: case -1: case Canvas.KEY_NUM2: case Canvas.KEY_NUM4:
                    this.menuIndex--;
                    // Wraps from the top to the bottom: with five entries, 0 becomes -1 and then
                    // 4.
                    if (this.menuIndex < 0) {this.menuIndex = (byte) (this.menuCount -1);}
                    break;

                // 下移一项，超过底部时移到顶部。
                case -6: case -5: case Canvas.KEY_NUM6: case Canvas.KEY_NUM8:
                    this.menuIndex++;
                    // Wraps from the bottom to the top: 4 becomes 5, which exceeds menuCount - 1,
                    // and resets to 0.
                    if (this.menuIndex > this.menuCount - 1) { this.menuIndex = 0; }
                    break;
            }
            return;
        }
        // 游戏简介及帮助
        if (this.state == 5 || this.state == 7) { this.handleHelpKey (keyCode); return; }
        else { return; }
    }

    /**
     * Page ranges depend on context. On the title scene, help (state 5) cycles pages 0 to 8 and
     * about (state 7) cycles 9 to 11; in any other scene a single cycle covers 0 to 11. For
     * example, about page 11 plus one gives 12, which wraps to 9.
     */
    public void handleHelpKey (int keyCode) {
        switch (keyCode) {
            case -6: case Canvas.KEY_NUM8: // 下一页
                this.pageIndex++;
                if (this.game.sceneIndex == 0) {
                    if (this.state == 5) {if (this.pageIndex > 8) { this.pageIndex = 0; }}
                    else if (this.state == 7) {if (this.pageIndex > 11) { this.pageIndex = 9; }}
                }
                else {if (this.pageIndex > 11) { this.pageIndex = 0; }}
                break;

            case -22: case -21: case -20: // 确定
                // Confirming returns to the title state and also closes the in-game info overlay;
                // title music restarts only on the title scene.
                this.state = 4;
                //结束游戏中的暂停界面
                this.game.gameScene.showingInfo = false;
                // 回到主界面为播放背景音乐
                if (this.game.sceneIndex == 0) { this.game.playMidi (0xFF, "/audio/title.mid"); }
                break;

            case -1: case Canvas.KEY_NUM2: // 上一页
                // Going back wraps the other way: about page 9 minus one gives 8, which is below
                // 9, so it becomes 11.
                this.pageIndex--;
                if (this.game.sceneIndex == 0) {
                    if (this.state == 5) {if (this.pageIndex < 0) { this.pageIndex = 8; }}
                    else if (this.state == 7) {if (this.pageIndex < 9) { this.pageIndex = 11; }}
                }
                else {if (this.pageIndex < 0) { this.pageIndex = 11; }}
                break;
        }
    }

    /**
     * Volume moves in steps of 20 between 0 and 100, and sound is switched on or off as the volume
     * leaves or reaches 0.
     */
    public void handleVolumeKey (int keyCode) {
        switch (keyCode) {
            case -5: case Canvas.KEY_NUM6: // 增加音量
                // Only a value below 100 is raised, so 80 becomes 100 and 100 stays at 100.
                if (this.game.volume < 100) {this.game.volume +=20;}
                if (this.game.volume > 0) {this.game.setSoundEnabled (true);}
                // 播放『键声』
                if (this.game.sceneIndex == 0) { this.game.onTickEvent (1, "/audio/fire.wav"); }
                break;

            case -2: case Canvas.KEY_NUM4: // 减小音量
                // Lowering is guarded at 20 or more, so 0 never goes negative.
                if (this.game.volume >= 20) { this.game.volume -= 20; }
                if (this.game.volume == 0) {this.game.setSoundEnabled (false);}
                this.game.onTickEvent (1, "/audio/fire.wav");
                break;
            case -22: case -20: case Canvas.KEY_NUM5: // 确定
                // Confirm returns to the title state and clears the game's volume overlay flag.
                this.state = 4;
                // 结束音量界面
                this.game.gameScene.showingVolume = false;
                // 播放背景音乐
                if (this.game.sceneIndex == 0) { this.game.playMidi (0xFF, "/audio/title.mid"); }
                break;

        }
    }

    // 当前状态所需要显示的图片
    private void loadImages () {
        switch (this.state) {
            case 1: // Logo 画面
                // All three logos load together while state 1 is active, guarded by the first one
                // being null. States 2 and 3 draw images loaded here.
                if (monternetLogo == null) {
					monternetLogo = this.game.loadImageFile ("/logo/monternet.png");
                    spLogo = this.game.loadImageFile ("/logo/sp.png");
                    nvLogo = this.game.loadImageFile ("/logo/nv.png");
                }
                break;

            case 4: // 游戏标题画面和背景音乐
                // Array slots 0 to 2 stay null; 3 is the background, 4 the arrow, and 5 to 9 one
                // image per menu entry. The music starts only when the array is rebuilt.
                if ((titleImages == null)){
                    titleImages = new Image [10];//加载第 3 至 9 张图片
                    for (int i = 3; i < titleImages.length; i ++) {
                        titleImages[i] = this.game.loadImageFile ("/title/" + i + ".png");
                    }
                    this.game.playMidi (-1, "/audio/title.mid");
                }
                break;
        }
    }


    // Logo 画面代码
    private void drawMonternetLogo (Graphics g) {
		g.drawImage (monternetLogo, (this.game.screenWidth - this.monternetLogo.getWidth ()) / 2, (this.game.screenHeight - this.monternetLogo.getHeight ()) / 2, Graphics.TOP | Graphics.LEFT);
    }

    private void drawSpLogo (Graphics g) {
        g.drawImage (spLogo, (this.game.screenWidth - this.spLogo.getWidth ()) / 2, (this.game.screenHeight - this.spLogo.getHeight ()) / 2, 0);
    }

    private void drawNvLogo (Graphics g) {
        // 显示增值服务logo
        g.drawImage (nvLogo, (this.game.screenWidth - this.nvLogo.getWidth ()) / 2, (this.game.screenHeight - this.nvLogo.getHeight ()) / 2 + 10, Graphics.TOP | Graphics.LEFT);
    }

    // 标题画面代码
    private void drawTitle (Graphics g) {
        // 设置更新帧数
        this.frame = 29;
        // frame is forced to 29 and then incremented, so it is 30 after every call; the menu shows
        // and keys are accepted from the first title frame.
        if (this.frame < 30) { this.frame++; }
        // 绘制标题画面背景
		g.drawImage (this.titleImages[3], 0, 0, 0);
		// 22 帧后显示菜单图片并能够接受操作
        if (this.frame >= 22) {
            this.bounce++;
            // bounce cycles 0, 1, 2, 0, so each arrow moves back and forth by up to 2 pixels per
            // three frames.
            if (this.bounce > 2) { this.bounce -=3; }
            // 绘制当前选中的菜单项图片
            g.drawImage (this.titleImages[menuIndex + 5], (this.game.screenWidth - this.titleImages[menuIndex + 5].getWidth ()) /2, 20, 0);
            // 绘制箭头
            g.drawImage (this.titleImages[4], (this.game.screenWidth - this.titleImages [menuIndex + 5].getWidth ()) / 2 -30 +  bounce, 23, 0);
            //水平翻转
            g.drawImage (Image.createImage (this.titleImages[4], 0, 0, this.titleImages[4].getWidth (), this.titleImages[4].getHeight (), Sprite.TRANS_MIRROR), (this.game.screenWidth - this.titleImages [menuIndex + 5].getWidth ()) /2 + 85 - bounce,23, 0) ;
        }
        String [] menus = new String [] {"开始游戏", "读取档案", "游戏帮助","关于我们", "退出游戏"};
        // The string array is used only for its length, which sets menuCount to 5 for the
        // wrap-around in keyPressed.
        menuCount = (byte) menus.length;
    }

    public void drawHelp (Graphics g) {
        g.setColor (0);
        g.fillRect (0, 0, this.game.screenWidth, this.game.screenHeight);
        // Pages 9 and 10 draw their lines directly and set text to a single space, so the shared
        // text block adds nothing visible for them.
        String text = "";
        int x = 20;
        int offset = 50;
        switch (this.pageIndex) {
            // 游戏简介
            case 0:
                this.game.drawOutlinedString (g, "游 戏 简 介", offset, 5, 0xFFFFFF, 0x660000);
                text = "这是一个动作、射击、解谜的游戏。韩致是一个美籍华人留学生。因为大学时喜欢同系的女孩雪儿但被拒绝，而产生了邪念，利用自己学到的基";
                break;
            case 1:
                this.game.drawOutlinedString (g, "游 戏 简 介", offset, 5, 0xFFFFFF, 0x660000);
                text = "因工程技术制造了一个雪儿作为自己的老婆，但是可怕的事情发生了。玩家将在游戏中扮演韩致深入雪儿的基地，打败众多雪儿找到自己丢失的";
                break;

            case 2:
                this.game.drawOutlinedString (g, "游 戏 简 介", offset, 5, 0xFFFFFF, 0x660000);
                text = "基因工程图纸（这个图纸也就是用来制造雪儿时用的图纸），最终阻止这场悲剧的蔓延。不过，事情真的如果主角想的那么容易吗？一场悲剧引";
                break;


            case 3:
                this.game.drawOutlinedString (g, "游 戏 简 介", offset, 5, 0xFFFFFF, 0x660000);
                text = "发的也许正是另一场悲剧。";
                break;

            case 4:
                this.game.drawOutlinedString (g, "操 作 方 法", offset, 5, 0xFFFFFF, 0x660000);
                text = "上键、2键：向上 下键、8键：向下 左键、4键：向左 右键、6键：向右 右软键：打开菜单     确定   左软键：取消   ";
                break;


            case 5:
                this.game.drawOutlinedString (g, "操 作 方 法", offset, 5, 0xFFFFFF, 0x660000);
                text = "中间键、5键：确定  继续对话、调查0键：启动子弹时间   系统    1键：切换武器  3键：使用生命药剂";

                break;
            case 6:
                this.game.drawOutlinedString (g, "游 戏 规 则", offset, 5, 0xFFFFFF, 0x660000);
                text = "帮助主角找到遗失的基因工程图纸，途中遇到的敌人可以使用手中的武器将其消灭。有的房间需要钥匙才能进入，可以通过调查房间内的物品得";
                break;

            case 7:
                this.game.drawOutlinedString (g, "游 戏 规 则", offset, 5, 0xFFFFFF, 0x660000);
                text = "到。在遇到多个敌人的时候开启“子弹时间”系统可以轻松的应对。注意“子弹时间”是需要“子弹时间槽”来开启的，这个可以通过打击敌人";
                break;

            case 8:
                this.game.drawOutlinedString (g, "游 戏 规 则", offset, 5, 0xFFFFFF, 0x660000);
                text = "来回复。";
                break;
            //发行
            case 9:
                this.game.drawOutlinedString (g, "关 于 发 行", offset, 5, 0xFFFFFF, 0x660000);
                text = " ";

                String [] fx = new String [] {
                        "星河无线代理发行",
                        "发行网站：",
                        "http://www.publisher.example",
                        "Tel:000-00000000",
                        "EMAIL:",
                        "support@publisher.example"};
                g.setColor (0xffffff);
                for (int i = 0; i < fx.length; i ++)
                {
                    // Lines are drawn 20 pixels apart, starting at y 35.
                    g.drawString (fx[i], x, 35+i*20, 0);
                }
                break;

                //开发
            case 10:
                this.game.drawOutlinedString (g, "关 于 开 发", offset, 5, 0xFFFFFF, 0x660000);
                g.setColor (0xffffff);
				g.drawString ("云岭（CloudRidge）：", x, 35, 0);
				g.drawString ("致力于全方位多平台", x, 55, 0);
				g.drawString ("无线增值服务的内容", x, 75, 0);
				g.drawString ("提供商。", x, 95, 0);
				g.drawString ("URL:", x, 115, 0);

				g.drawString ("http://www.developer", x, 135, 0);
				g.drawString (".example/", x, 155, 0);
                text = " ";
                break;

            case 11:
                this.game.drawOutlinedString (g, "关 于 开 发", offset, 5, 0xFFFFFF, 0x003399);
                text = "监制：Alex   策划：张三    美工：李四、王五 程序：陈六    测试：吴七、周八    冯九、何十   林一";

                break;
        }

        this.game.drawTextBlock (g, 0, true, text, x, 35, 15, 20, 9, 0xffffff);

        int barWidth = 5;
        int barTop = 4;
        // num is the number of pages the scroll bar divides into: 12 by default, 9 for title-scene
        // help, and 3 for title-scene about.
        int num = 12;

        if ( this.game.sceneIndex == 0 )
        {
            if (this.state == 5)
            {
                num= 9;

            }
            else if (this.state == 7)
            {
                num =3;
            }
        }
        // 绘制滚动条
        g.setColor (0xFF0000);
        // The red track sits 1 pixel from the right edge and is 10 pixels shorter than the screen.
        g.fillRect (this.game.screenWidth - barWidth - 1, barTop, barWidth, this.game.screenHeight - barWidth * 2);
        g.setColor (0xFFFFFF);
        // The thumb height is the inner track height divided by num, using integer division. The
        // thumb is offset by the page's position within its section; state 7 subtracts 9. For
        // example, with a height of 208 the inner track is 194, 194 / 3 = 64, and about page 10
        // puts the thumb top at 4 + 2 + 64 = 70.
        g.fillRect (this.game.screenWidth - barWidth, barTop + 2 + (this.game.screenHeight - barWidth * 2 - 4) / num * (this.state == 7 ? (this.pageIndex - 9): this.pageIndex), barWidth - 2, (this.game.screenHeight - barWidth * 2 - 4) / num);
    }

    public void drawVolume (Graphics g) {
        g.setColor (0);
        g.fillRect (0, 0, this.game.screenWidth, this.game.screenHeight);
        String text = "设置音量";
        g.setColor (0xFFFFFF);
        g.drawString (text, (this.game.screenWidth - (this.game.getCharWidth () * text.length ())) / 2, 60, 0);
        g.drawRect ((this.game.screenWidth - 100) / 2, 100, 100, 20);
        g.drawString ("确定", this.game.screenWidth - (this.game.getCharWidth () * 2) - 2, this.game.screenHeight - 20, 0);
        g.setColor (0x00FF00);
        // One green block is drawn per 20 volume. For example, volume 60 draws three 15-pixel
        // blocks at offsets 2, 22 and 42 inside the centred 100-pixel box.
        for (int i = 0; i < (this.game.volume / 20); i ++) {
            g.fillRect ((this.game.screenWidth - 100) / 2 + 2 + i * 20, 102, 15, 16);
        }
    }
}
