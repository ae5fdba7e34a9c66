/*
 * Drives a J2ME game canvas: a background thread repeatedly updates the current scene, repaints it
 * and sleeps so that each frame takes about frameDelay milliseconds, and it ends the MIDlet once
 * running turns false. setScene swaps between the title and game scenes, raises the loading flag
 * and resumes the resource loader; until loadFinished becomes true, paint draws a black loading
 * screen and key events are dropped. Sound comes from one reusable MIDI player plus a new WAV
 * player per event, and both are muted by the soundEnabled flag. Static helpers decode images
 * packed in one resource as a count byte followed by length-prefixed entries, and a text helper
 * reads one CR-terminated line.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class GameView extends Canvas implements Runnable
{

	/**
	 * Used by run to end the application and by readTextFile to locate resources.
	 */
	public static GameMIDlet midlet						= null;
	/**
	 * Receives every update, render and key event; only setScene assigns it.
	 */
	public static Screen currentScene	                       	= null;

	// 场景
	public static MenuScreen     titleScene    		= null;  	// 标题画面
	public static GameScreen     gameScene     	   	= null; 	// 游戏画面
	/**
	 * Resumed on every scene change, after the old scene's resources are released.
	 */
	public static GameThread resourceManager		= null;  // 资源加载器
	private boolean soundEnabled = true;
	private Thread    loopThread	              	= null;	// 游戏主循环

	// 声音
	public Player   player                                   = null;  // 播放器
	public VolumeControl     volumeControl                   = null;  // 音量控制接口
	/**
	 * Applied to each new WAV player and to the MIDI player on every playMidi call; VolumeControl
	 * takes levels 0 to 100.
	 */
	public int              volume                         	= 100;	// 当前音量值


	// 画面相关
	public static int              screenWidth                      	= 176;	// 画面宽
	/**
	 * Together with screenWidth, this bounds the repaint and fill areas; it is a fixed value, not
	 * read from the canvas.
	 */
	public static int              screenHeight                      = 204;	// 画面高
	/**
	 * Target length of one frame in milliseconds, covering update, paint and sleep.
	 */
	public static int              frameDelay                    	= 150;	// 游戏循环的间隔时间


	public Font  font                                        = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL);  // 字体

	/**
	 * 0 means the title scene and 1 the game scene; showNotify branches on it.
	 */
	public byte   sceneIndex                                = 0;	// 当前画面Id
	/**
	 * Cleared only in paint, so keys are accepted only after a paint has seen loadFinished.
	 */
	public boolean loading	                                 = true;// 加载标记
	public boolean loadFinished	                             = false; // 加载完成标记
	/**
	 * Once false, the loop finishes its current frame and then destroys the MIDlet.
	 */
	public boolean running                                   = true;	// 游戏主循环的运行标记，如果真，就继续循环

    /**
     * All three scene objects must exist before setScene, which calls reset, release and resume on
     * them. The thread starts last, so run never sees a null currentScene.
     */
    public GameView(GameMIDlet pLet)
	{
		midlet = pLet;
		titleScene = new MenuScreen(this);
		gameScene = new GameScreen(this);
		resourceManager = new GameThread(this);
		this.setFullScreenMode(true);
		// Starts on the title scene in state 1.
		setScene((byte) 0, (byte) 1);		// 设置当前画面
		loopThread = new Thread(this);								// 创建线程
		loopThread.start();													// 启动线程
		this.setFullScreenMode(true);
	}

	public void run()
	{ 
		while (running)
		{
			long t = System.currentTimeMillis();
			updateScene();						// 更新资料

			this.repaint(0, 0,screenWidth, screenHeight);	// 更新游戏画面
			
			// serviceRepaints blocks until the pending paint has run, so the measured time
			// includes drawing.
			serviceRepaints();					// 刷新画面
			// Example: if update and paint took 40 ms, the thread sleeps 110 ms; if they took 200
			// ms, it sleeps only 5 ms so the loop still yields.
			t = System.currentTimeMillis() - t;	// 添加适当的延迟

			if (t < frameDelay)
			{
				t = frameDelay - t;

			}
			else
			{
				t = 5;
			}
			try
			{
				synchronized (this)
				{
					// Thread.sleep is static and pauses the calling thread, which here is the loop
					// thread.
					loopThread.sleep(t);			// 暂停线程
				}
			}
			catch (Exception ie)
			{
			}
		}
		// Reached only after running becomes false.
		midlet.notifyDestroyed();					// 调用此方法通知应用管理器已经关闭
	}


	public void paint(Graphics g)
	{		
		g.setFont(font);
		if (loadFinished)                          // 如果加载已经完成
		{
			loading = false;
		}

	    if (loading)                         // 绘制加载画面
	    {
	        g.setColor(0x000000);
	        g.fillRect(0, 0, screenWidth, screenHeight);
	        g.setColor(0xffffff);
	        // Centres the three-character label using getCharWidth; anchor 0 is treated as
	        // TOP|LEFT.
	        g.drawString("加载中", (screenWidth -3*getCharWidth()) / 2, 100, 0);
	    }
		else
		{
			g.setColor(0xffffff);
		    g.fillRect(0, 0, screenWidth, screenHeight);

			// The scene draws over a fresh white background every frame.
			currentScene.render(g);			// 绘制当前场景
		}
		g.setColor(0x00ff00);
	}
	
	/**
	 * Raises loading before any resources are freed, so the loading screen shows and keys are
	 * dropped until the loader finishes. An index other than 0 or 1 still raises loading but keeps
	 * the old currentScene.
	 */
	public void setScene(byte index, byte state)
	{
		this.sceneIndex = index;
		loading = true;
		loadFinished = false;
		// 回收不使用 的场景的资源
		releaseResources();

		resourceManager.resume();
		switch (index)							// 设置对应画面的状态并切换当前画面
		{

		case 0:
			MenuScreen.state = state;
			currentScene = titleScene;
			break;
		case 1:
			gameScene.state = state;
			currentScene = gameScene;
			break;

		}
	}

	public void updateScene()				// 更新画面
	{
		// Runs on the loop thread once per frame.
		currentScene.update();
	}

	public void keyPressed(int k)
	{
		// Device keys (negative codes) reach the scenes as the negative of their converted code,
		// for example select -5 as -20; digit keys pass as they are.
		k = k < 0 ? -GameMIDlet.minisoyoKeyConvert(k) : k;
		if (!loading)					// 加载中不处理按键
		{
			currentScene.keyPressed(k);
		}
	}

	public void keyReleased(int k)                         // 释放按键
	{
		// Uses the same conversion as keyPressed, so presses and releases of one key arrive with
		// the same code.
		k = k < 0 ? -GameMIDlet.minisoyoKeyConvert(k) : k;
		
		if (!loading)                        // 加载中不处理按键
		{
			currentScene.keyReleased(k);
		}
	}

	// 回收不使用的画面资源
	public void releaseResources()
	{                
		// Both scenes are released whichever one is being entered.
		titleScene.reset();
		gameScene.release();            
		System.gc();
	}

	// 事件处理
	public void onTickEvent(int type, String pData)
	{
		// The event handlers all pass type as the loop count and pData as the resource path.
		playSound(type, pData);
	}

	public void onResetEvent(int type, String pData)
	{
		playSound(type, pData);
	}

	public void onPauseEvent(int type, String pData)
	{
		playSound(type, pData);
	}

	public void onResumeEvent(int type, String pData)
	{
		playSound(type, pData);
	}

	public void onStopEvent(int type, String pData)
	{
		playSound(type, pData);
	}

	public void onLoadEvent(int type, String pData)
	{
		playSound(type, pData);
	}

	// 播放音效: pData 为 WAV 资源, type 为循环次数
	private void playSound(int type, String pData)
	{
		if(!this.isSoundEnabled())
		return;
		try
		{
			// Each call builds its own player from the named resource.
			Player sound = Manager.createPlayer(getClass().getResourceAsStream(pData), "audio/x-wav");
			sound.realize();
			// A host without a volume control for sampled audio returns null here.
			VolumeControl control = (VolumeControl) sound.getControl("VolumeControl");
			if (control != null)
			{
				control.setLevel(volume);
			}
			// In MMAPI, -1 loops forever and a positive count plays that many times; 0 throws
			// IllegalArgumentException, which the last catch absorbs.
			sound.setLoopCount(type);
			sound.start();
		}
		catch (IOException ioe)
		{
			System.out.println("ioe=="+ioe.getMessage());
		}
		catch (MediaException me)
		{
			System.out.println("ME=="+me.getMessage());
		}
		catch (IllegalArgumentException iae)
		{
			// A host without a sound device has no line to play on; the game goes on silently.
			System.out.println("iae=="+iae.getMessage());
		}
	}

	public void playMidi(int loopCount,String resource)
	{
		// Example caller: showNotify passes 255 with the title music.
		System.out.println("Call PlayTitle Mid");
		if(!this.isSoundEnabled())
		return;
		InputStream s = null;
		try
		{
			// An existing player is reused, so a different resource has no effect until stopMidi
			// clears it; the resource is opened only for a new player, which reads from it as it
			// plays.
			if (player == null)
			{
				s=getClass().getResourceAsStream(resource);
				DataInputStream ds=new DataInputStream(s);
				player = Manager.createPlayer(ds, "audio/midi");
			}
			// realize returns at once on a player that is already realized.
			player.realize();
			volumeControl = null;
			// Fetched again on every call because the player may be new.
			volumeControl = (VolumeControl) player.getControl("VolumeControl");

			// VolumeControl levels run from 0 to 100. A player without one returns null here.
			if (volumeControl != null)
			{
				volumeControl.setLevel(volume);
			}
			player.setLoopCount(loopCount);
			player.start();

		}
		catch (IOException ioe)
		{
			System.out.println("ioe=="+ioe.getMessage());
		}
		catch (MediaException me)
		{
			System.out.println("ME=="+me.getMessage());
		}
	}

	/**
	 * Deallocating and closing frees the player; clearing the field lets the next playMidi open
	 * its resource again. hideNotify calls this, so music stops whenever the canvas is hidden.
	 */
	public void stopMidi(){
		if(player!=null)
		{
			try
			{
				player.deallocate();
				player.close();
				player = null;
			}
			catch(Exception e)
			{
				System.out.println("ME=====" + e.getMessage());
			}
		}
	}

	public boolean isSoundEnabled()
	{
		return this.soundEnabled;
	}

	public void setSoundEnabled(boolean s)
	{
		this.soundEnabled = s;
	}

	/**
	 * Restarts title music only on the title scene in state 4. On the game scene or the password
	 * screen it reopens the in-game menu on its first item with the volume and info panels shut.
	 * It then sends a KEY_NUM5 press for the password screen; keyPressed drops it while loading.
	 */
	public void showNotify()
	{
		if(this.isSoundEnabled())
		{
			if(this.sceneIndex==0 && MenuScreen.state==4)
			{
				playMidi(255,"/audio/title.mid");
			}
		}
		
		if(this.sceneIndex==1 || this.gameScene.inPasswordScreen)
		{
			this.gameScene.menuIndex = 0;
			this.gameScene.menuOpen = true;
			this.gameScene.showingVolume = false;
			this.gameScene.showingInfo = false;
		} 
		if(this.gameScene.inPasswordScreen)
		{
			this.keyPressed(Canvas.KEY_NUM5);
		}
	}


	/**
	 * Clears movement, save confirmation and fighting state, then stops the music.
	 */
	public void hideNotify()
	{
		GameScreen.moveDirection = 0;
		this.gameScene.confirmSave=false;
		this.gameScene.fighting = false;
		this.stopMidi();
	}

	/**
	 * Skips i entries, each a signed short length followed by that many bytes, then decodes the
	 * next one; example i = 2 returns the third entry. The leading count byte is read but ignored.
	 * Returns null if reading or decoding fails.
	 */
	public static Image loadImage(String resources, int i)
	{
		DataInputStream is = null;

		Image image = null;

		try
		{
			is = new DataInputStream(Class.forName("GameMIDlet").getResourceAsStream(resources));
			is.readUnsignedByte();

			for (int j = 0; j < i; j++)
			{
				// Skips an entry by reading it into a throwaway buffer.
				is.readFully(new byte[is.readShort()]);

			}

			short imageLen = is.readShort();
			byte buf[] = new byte[imageLen];
			is.readFully(buf);

			try
			{
				image = Image.createImage(buf, 0, imageLen);

			}
			catch (Exception e)
			{
				System.out.println(e);

			}

			buf = null;

			is.close();

			is = null;

		}
		catch (Exception ce)
		{
			System.out.println("e==" + ce.getMessage());

		}
		return image;

	}

	/**
	 * The leading unsigned byte sizes the array, so it holds 0 to 255 images. A failed decode
	 * leaves its slot null and the loop goes on. A failed read returns the array filled so far, or
	 * null if the count could not be read.
	 */
	public static Image[] loadImages(String resources)
	{
		DataInputStream is = null;

		Image images[] = null;
		try
		{                                                        
			is = new DataInputStream(Class.forName("GameMIDlet").getResourceAsStream(resources));
			int imageNum = is.readUnsignedByte();
			images = new Image[imageNum];

			for (int i = 0; i < imageNum; i++)
			{                                                              

				short imageLen = is.readShort();
				byte buf[] = new byte[imageLen];
				is.readFully(buf);

				try
				{                                                                    
					images[i] = Image.createImage(buf, 0, imageLen);
				}
				catch (Exception e)
				{                                                                           
					System.out.println("load image error:" + i);
					System.out.println(e);
				}
				buf = null;                                                      
			}
			is.close();
			is = null;
			System.gc();
		}
		catch (Exception e)
		{                                                                       
			System.out.println("e==" + e.getMessage());
		}

		return images;
	}

	/**
	 * Counts the entries skipped by every loadImageRange call; shown code never resets it.
	 */
	public static int  skipCount = 0;

	/**
	 * If the resource holds fewer entries than requested, a read fails and the returned array
	 * keeps only what was decoded before the failure.
	 */
	public static Image[] loadImageRange(String resources, int start, int count)
	{
		DataInputStream is = null;

		Image images[] = null;
		try
		{
			is = new DataInputStream(Class.forName("GameMIDlet").getResourceAsStream(resources));
			is.readUnsignedByte();

			// Entries start to start+count-1 fill slots 0 to count-1. Example: start 2, count 3
			// reads entries 2, 3 and 4.
			images = new Image[count];
		
			for (int i = 0; i < start; i++)
			{
				is.readFully(new byte[is.readShort()]);
				skipCount++;
				System.out.println("skipCount= "+skipCount);
			}

			for(int i =  start; i < start+count; i++)
			{                    
				short imageLen = is.readShort();

				byte buf[] = new byte[imageLen];

				is.readFully(buf);

				try
				{
					images[i-start] = Image.createImage(buf, 0, imageLen);

				}
				catch (Exception ce)
				{
					System.out.println(ce);
				}
				buf = null;
			}
			is.close();
			is = null;
			System.gc();
		}
		catch (Exception ee)
		{                              
		    System.out.println("e=="+"------"+ee.getMessage());
		    System.gc();

		}
		return images;  
	}                          

	/**
	 * Cuts the text into chunks of iValLineCount characters and draws each character on its own.
	 * With dirX 0, chunks are rows read left to right, each one iValSpaceLine lower. With dirX 1,
	 * chunks are columns read top to bottom from y, each one iValSpaceColumn further left. Other
	 * dirX values draw nothing. iValLineCount must be positive, or the division throws.
	 */
	public void drawTextBlock(Graphics g, int dirX, boolean color, String strInput, int x, int y, int iValSpaceColumn, int iValSpaceLine, int iValLineCount, int colorInt)
	{
		int LineCount = 0;
		int strLength = strInput.length();

		int lineStart = 0;
		int n = 0;
		int lineEnd = iValLineCount;

		int lineY = y;                    //第一个字符的位置  

		if (lineEnd > strLength)
		{
			lineEnd = strLength;
		}
		// Example: 10 characters with iValLineCount 4 gives 2, so the loop runs three times over
		// 0–4, 4–8 and 8–10. With 8 characters the third pass draws an empty chunk.
		LineCount = strLength / iValLineCount;
		g.setColor(colorInt);

		for (int i = 0; i <= LineCount; i++)
		{
			String strInputSub = strInput.substring(lineStart, lineEnd);
			char aStr[] = strInputSub.toCharArray();

			if (dirX == 0)
			{
				for (n = 0; n < aStr.length; n++)
				{
					g.drawString(String.valueOf(aStr[n]), x + n * iValSpaceColumn, lineY, Graphics.TOP | Graphics.LEFT);

				}
				lineY += iValSpaceLine;
			}
			else if (dirX == 1)
			{

				for (n = 0; n < aStr.length; n++)
				{
					if (color == true)
					{
						// Draws a red-shadowed glyph in colour 0x66.
						drawOutlinedString(g, String.valueOf(aStr[n]), x, y + n * iValSpaceLine, 0xff0000, 0x66);
					}
					else
					{
						g.drawString(String.valueOf(aStr[n]), x, y + n * iValSpaceLine, 0);
					}
				}
				x = x - iValSpaceColumn;
			}
			lineStart = lineStart + iValLineCount;
			lineEnd = lineEnd + iValLineCount;
			if (lineEnd >= strLength)
			{
				lineEnd = strLength;
			}
		}
	}

	/**
	 * Shadow copies are offset by one pixel; the text colour is drawn last so that it stays on
	 * top.
	 */
	public void drawOutlinedString(Graphics g, String str, int iX, int iY, int shadowCol, int fontCol)
	{
		g.setColor(shadowCol);
		// Shadow copies go below, right and below-right, then the text is drawn over them.
		g.drawString(str, iX, iY + 1, Graphics.TOP | Graphics.LEFT);
		g.drawString(str, iX + 1, iY, Graphics.TOP | Graphics.LEFT);
		g.drawString(str, iX + 1, iY + 1, Graphics.TOP | Graphics.LEFT);

		g.setColor(fontCol);
		g.drawString(str, iX, iY, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Loads one standalone image file and returns null on failure.
	 */
	public Image loadImageFile(String filename)
	{
		Image img = null;

		try
		{
			img = Image.createImage(filename);
		}
		catch (Exception ce)
		{
			System.out.println("load image " + filename + " failed!");
		}

		return img;
	}

	/**
	 * Example: base 3 and num 2 load preFilename + "3.png" and preFilename + "4.png". The first
	 * failure ends the loop and leaves the remaining slots null.
	 */
	public Image[] loadImageSeries(String preFilename, int base, int num)
	{
		Image imgs[] = new Image[num];

		try
		{
			for (int i = 0; i < num; i++)
			{
				imgs[i] = Image.createImage(preFilename + (i + base) + ".png");
			}
		}
		catch (Exception ee)
		{
			System.out.println("load image[] " + preFilename + " failed!");
		}

		return imgs;
	}

	public int getCharWidth() {
		// Measures a wide CJK character and falls back to 15 when the font reports no positive
		// width.
		int w = font.charWidth('新');
		if (w <= 0) {
			w = 15;
		}
		return w;
	}
	
	/**
	 * 全てのテキストデータ(txtファイル)はutf-8で保存すること
	 * @param resource リソースのパス
	 * @param line_cont 読み飛ばす行数
	 * @return 指定行の文字列
	 */
	public String readTextFile(String resource,int line_cont){

		final byte cr = 13;

		InputStream dstream = null;
		ByteArrayOutputStream byteArrayOutputStream =new ByteArrayOutputStream();

		String text = "";
		int lastByte = 0;
		int line = 0;
		try {
			// A missing resource yields null here, and the null check below then returns "".
			dstream = midlet.getClass().getResourceAsStream(resource);
		} catch (Exception e) {
			try {
				dstream.close();
			} catch (Exception e2) {
			}
			dstream = null;
			return text;
		}
		
		if (dstream != null) {

			while (line < line_cont) {

				try {
					lastByte = dstream.read();
				} catch (Exception e) {
				}

				if (lastByte < 0) {
					break;
				} else if (lastByte == cr ) {
					line++;
					try {
						dstream.read();
					} catch (Exception e) {
					}
				}
			}
			// 已到文件末尾时不再读取
			if (lastByte >= 0) {
				int data = 0;
				while (true) {
					try {
						data = dstream.read();
					} catch (Exception e) {
					}
					if (data < 0) {
						break;
					}
					if (data == cr ) {
						try {
							// Consumes the byte after CR so that it is not left in the stream.
							dstream.read();
						} catch (Exception e) {
						}
						break;
					} else {
						byteArrayOutputStream.write(data);
					}
				}
			}
			try {
				dstream.close();
			} catch (Exception e) {
			}
			try {
				text = new String(byteArrayOutputStream.toByteArray(),
						"UTF-8");
			} catch (Exception e) {
			}
			// An empty line returns "" as well.
			if (byteArrayOutputStream.size() > 0){
				return text;
			}
		}
		return "";
	}    

    
}
