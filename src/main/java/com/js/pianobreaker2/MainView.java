/*
 * Runs a match-three board game on a SurfaceView: an intro screen, then a 7 by 7 grid of cards
 * that the player swaps by dragging between neighbouring cells. The render thread created here is
 * given the holder and this view, and draws through onDraw. Touches arrive on the UI thread, and
 * mHandler carries the timed clear rounds. A clear round flows think, then sendDestoryCard, then
 * destroyCard 500 ms later, and its runnable 600 ms after that calls think again. The board
 * arrays, deadButtonX/Y with totDeadCnt, nRandNum and m_nScore are shared by all three paths. init
 * must run before anything draws, and img_init must run before stage 1 draws.
 */
package com.js.pianobreaker2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Random;

public class MainView extends SurfaceView implements SurfaceHolder.Callback 
{
	/**
	 * Message code that mHandler routes to destroyCard; sendDestoryCard posts it with a delay.
	 */
	static final int H_DESTROYCARD = 1;
	
	/**
	 * Virtual design size. ScreenConfig maps it to the real view, and cell sizes are taken as a
	 * seventh of the width and a tenth of the height.
	 */
	private static int SCREEN_WIDTH  = 1000;
	private static int SCREEN_HEIGHT = 1500;

	/**
	 * Board is 7 by 7. cardChange and destroyCard rely on both sizes being equal.
	 */
	private static int PANG_VER  = 7;
	private static int PANG_HOL  = 7;

	/**
	 * onDraw returns at once while this is false. init sets it after ScreenConfig, the cell sizes
	 * and the background exist.
	 */
	private boolean mDrawCls = false;

	private Resources mRes;
	private ScreenConfig mScreenConfig;

	/**
	 * Real view size in pixels, set by init. Used to centre the enter image on the intro screen.
	 */
	int m_nWidth;
	int m_nHeight;
	
	/**
	 * Size of one card cell in screen pixels. Every card, tip and digit anchor is placed in
	 * multiples of it.
	 */
	int mButtonWidth;
	int mButtonHeight;
	
	/**
	 * Point where the last touch went down. controlButton requires it to lie in a neighbour of the
	 * cell under the lift point.
	 */
	float mStartX;
	float mStartY;
	
	/**
	 * Point where the last touch was lifted. It picks the target cell of a swap.
	 */
	float mEndX;
	float mEndY;
	
	Bitmap mSubject;
	
	int targetX1;
	int targetX2;
	int targetY1;
	int targetY2;
	
	/**
	 * Live board indexed [column][row]. mState picks the card image row in mBitmap and takes
	 * values 0 to 5.
	 */
	PangPangButton[][] mPPButton = new PangPangButton[PANG_VER][PANG_HOL];
	/**
	 * Overlay grid at the same positions as the board. Cells of the current clear round get state
	 * 7, are shown while their burst plays, and are then parked in state 6.
	 */
	PangPangButton[][] mPPButtonDestory = new PangPangButton[PANG_VER][PANG_HOL];
	/**
	 * Anchors for the Ready tip and the six rating tips. Only slots [0][0], [2][0] to [6][0] and
	 * [6][1] are filled, by img_init.
	 */
	PangPangButton[][] mPPButtonUi = new PangPangButton[PANG_VER][PANG_HOL];
	/**
	 * Anchors for score digits. Rows 0 to 9 are created in img_init, and setScore moves and draws
	 * at most the first four each frame.
	 */
	PangPangButton[][] mPPButtonScore = new PangPangButton[PANG_VER+3][PANG_HOL];

	/**
	 * Card images as [state][variant]. States 6 and 7 also get an image, so any card state up to 7
	 * indexes a loaded bitmap.
	 */
	private Bitmap mBitmap[][] = new Bitmap[8][2];
	private Bitmap m_oBackGround;
	/**
	 * Burst animation frames. stage1DestoryEffect picks a set of three or four frames by nRandNum.
	 */
	private Bitmap[] m_oEffect = new Bitmap[21];
	private Bitmap m_oEnter;
	/**
	 * Digit images, indexed by the digit value 0 to 9.
	 */
	private Bitmap[] m_oScore = new Bitmap[10];
	private Bitmap m_oLevelUp;
	private Bitmap m_oStageReady;
	private Bitmap m_oPerfect;
	private Bitmap m_oPerfect1;
	private Bitmap m_oGood;
	private Bitmap m_oGood1;
	private Bitmap m_oGreat;
	private Bitmap m_oGreat1;
	
	MediaPlayer m_oBgPlay;
	
	Paint myFontColor;
	
	/**
	 * While true, touches on the board stage never reach controlButton.
	 */
	boolean m_bGameEnd = false;
	
	/**
	 * Set once SelectTheme has drawn a theme, so later calls keep the same m_nTheme.
	 */
	boolean m_bSelectTheme;
	public SoundManager m_oSoundManager;
	int m_nTheme = 0;
	DreamData m_oDreamData;
	private TechnoData m_oTechnoData;
	private SadLoveData m_oSadLoveData;
	private RockData m_oRockData;
	//-----------------------------
	
	private MainThread mMainThread;
	private Handler mHandler;
	
	Random mRand = new Random();
	/**
	 * Screen phase. onDraw and onTouchEvent switch on it and handle only 0 (intro) and 1 (board).
	 */
	int m_nStage;
	
	int m_nStageReadyX;
	int m_nStageReadyY;
	
	/**
	 * Frames the Ready tip has been shown. stageReady ends the phase at 100.
	 */
	int m_nStageReadyTime = 0;
	
	/**
	 * Frame counter of the burst animation. It is shared by all 49 overlay cells and reset to 0 by
	 * sendDestoryCard and at the end of each cycle.
	 */
	int m_nDestory = 0;
	/**
	 * Counts rounds in which destroyCard set the effect flag for the first time.
	 */
	int m_nDestoryCount = 0;

	/**
	 * Frames the rating tip has been shown. destoryText hides the tip after 100.
	 */
	int m_nDestoryText = 0;
	
	/**
	 * False while Ready is shown. True enables scoring, bursts and rating tips in onDraw.
	 */
	boolean m_bStageAfter = false;
	
	boolean m_bDestoryText = false;
	
	/**
	 * Chosen per clear round in 0 to 5. It picks both the burst frames and the rating tip.
	 */
	int nRandNum;
	
	/**
	 * Coordinates of matched cells from the last scan, valid up to totDeadCnt. Each cell is stored
	 * at most once, so 49 entries always suffice.
	 */
	int[] deadButtonX = new int[PANG_VER*PANG_HOL];
	int[] deadButtonY = new int[PANG_VER*PANG_HOL];
	int totDeadCnt = 0;
	
	Context m_oContext;
	/**
	 * Canvas of the onDraw call in progress. The drawing helpers it calls draw onto it.
	 */
	Canvas m_oCanvas;
	
	/**
	 * Number of cells cleared in the latest round, copied in think.
	 */
	int musicCount = 0;
	int m_nSoundPlaying;
	
	/**
	 * One flag per nRandNum value. sendDestoryCard clears them, so destroyCard counts a round and
	 * plays the Dream sound only once.
	 */
	boolean[] m_bStage1Effect = new boolean[6];
	
	/**
	 * Per-animation flags that let a clear round add its points once.
	 */
	boolean[] m_bScore = new boolean[6];
	
	int m_nSoundStage = 0;
	
	/**
	 * Starts at 10. A swap that makes no run costs 5, each clear round adds totDeadCnt, and onDraw
	 * clamps negatives to 0 before drawing.
	 */
	int m_nScore = 10;
	
	GameActivity m_oGameActivity;

	/**
	 * Registers this view for surface callbacks, so surfaceCreated starts the render thread and
	 * surfaceDestroyed stops it. The thread is only created here.
	 */
	public MainView(Context context, AttributeSet attrs) {
		
		super(context, attrs);
		
		getHolder().addCallback(this);
		
		m_oContext = context;
		
		mMainThread = new MainThread(getHolder(), this);
		setFocusable(true);

		m_nStage = 0;
		m_oSoundManager = new SoundManager(m_oContext);
		
		// Handler() binds to the Looper of the constructing thread, so destroyCard and its delayed
		// runnable run on that thread, not the render thread.
		mHandler = new Handler() 
		{
			public void handleMessage(Message msg) 
			{
				switch (msg.what) 
				{
					case H_DESTROYCARD:
					{
						destroyCard();
						//------------
					}
					break;
				}
			}
		};		
	}
	
	/**
	 * Must run before the first frame. It takes the real size, builds ScreenConfig once, derives
	 * the cell size and loads the background. Holding the holder lock keeps the render thread from
	 * drawing half-set state.
	 */
	public void init(int w, int h,GameActivity oGameActivity) 
	{
		m_nWidth = w;
		m_nHeight = h;
		m_oGameActivity = oGameActivity;
		synchronized (mMainThread.getSurfaceHolder()) 
		{
			if(mRes == null)
			{
				mRes = getResources();
			}
			
			if(mScreenConfig == null)
			{
				mScreenConfig = new ScreenConfig(
					m_nWidth, 
					m_nHeight,
					SCREEN_WIDTH,
					SCREEN_HEIGHT);
			}
		
			// Design cell is 1000/7 = 142 by 1500/10 = 150 before scaling. Seven columns fill the
			// width, and cardChange places the board in rows 3 to 9 of the ten rows.
			mButtonWidth = mScreenConfig.getX(SCREEN_WIDTH/7);
			mButtonHeight = mScreenConfig.getY(SCREEN_HEIGHT/10);

			mDrawCls = true;

			myFontColor = new Paint();
			myFontColor.setTextSize(30);
			myFontColor.setTextAlign(Paint.Align.CENTER);
			myFontColor.setColor(Color.BLACK);
			
			setBackGround();
			//----------------

		}		
	}
	
	/**
	 * (int)(Math.random() * 10) gives 0 to 9, and % 8 maps 8 to 0 and 9 to 1, so images 0 and 1
	 * are twice as likely as the rest. A background is decoded only while none is loaded, so later
	 * calls keep the first pick.
	 */
	public void setBackGround()
	{
		int nBack = (int)(Math.random() * 10) % 8;
		
		Log.d("jsking1111","jsking1111 nBack = " + nBack);
		Log.d("jsking1111","jsking1111 m_nStage = " + m_nStage);	

		switch(nBack)
		{
			case 0:
			{
				if(null == m_oBackGround)
				{
					m_oBackGround = BitmapFactory.decodeResource(mRes, R.drawable.ground8);
				}
				break;
			}
			case 1:
			{
				if(null == m_oBackGround)
				{
					m_oBackGround = BitmapFactory.decodeResource(mRes,R.drawable.ground);
				}
				break;	
			}
			case 2:
			{
				if(null == m_oBackGround)
				{
					m_oBackGround = BitmapFactory.decodeResource(mRes,R.drawable.ground2);
				}
				break;
			}
			case 3:
			{
				if(null == m_oBackGround)
				{
					m_oBackGround = BitmapFactory.decodeResource(mRes,R.drawable.ground3);
				}
				break;
			}
			case 4:
			{
				if(null == m_oBackGround)
				{
					m_oBackGround = BitmapFactory.decodeResource(mRes,R.drawable.ground4);
				}
				break;
			}
			case 5:
			{
				if(null == m_oBackGround)
				{
					m_oBackGround = BitmapFactory.decodeResource(mRes,R.drawable.ground5);
				}
				
				break;
			}
			case 6:
			{
				if(null == m_oBackGround)
				{
					m_oBackGround = BitmapFactory.decodeResource(mRes,R.drawable.ground6);
				}
				break;
			}
			case 7:
			{
				if(null == m_oBackGround)
				{
					m_oBackGround = BitmapFactory.decodeResource(mRes,R.drawable.ground7);
				}
				
				break;
			}
			default:
			{
				if(null == m_oBackGround)
				{
					m_oBackGround = BitmapFactory.decodeResource(mRes,R.drawable.ground8);
				}
				break;
			}
		}
		
		// Scaled to the full real screen on every call, so drawing it at the origin covers the
		// whole view.
		if(null != m_oBackGround)
		{
			Log.d("jsking1111","jsking1111 nBack222222");
			m_oBackGround = Bitmap.createScaledBitmap(
				m_oBackGround,
				mScreenConfig.mScreenWidth,
				mScreenConfig.mScreenHeight, false);
		}
		
		// Decoded only once. It is scaled to its own size, keeping its dimensions.
		if(null == m_oEnter)
		{
			Log.d("jsking160717","jsking160717 m_oEnter");
			m_oEnter = BitmapFactory.decodeResource(mRes, R.drawable.enter);
			m_oEnter = Bitmap.createScaledBitmap(m_oEnter, m_oEnter.getWidth(), m_oEnter.getHeight(), false);
		}
	}
	
	/**
	 * Runs when the intro is left, under the holder lock. It loads the tips at half or a third of
	 * their size and the digits at a third, then places the tip anchors. Those positions read the
	 * tip bitmaps' sizes, so the loads must come first.
	 */
	public void img_init()
	{
		Log.d("jsking1111","jsking1111 img_init");
		setBackGround();

		if(null == m_oStageReady)
		{
			m_oStageReady = BitmapFactory.decodeResource(mRes, R.drawable.tipreadygo2red);
			m_oStageReady = Bitmap.createScaledBitmap(m_oStageReady, m_oStageReady.getWidth()/2, m_oStageReady.getHeight()/2, false);
		}
				
		if(null == m_oPerfect)
		{
			m_oPerfect = BitmapFactory.decodeResource(mRes, R.drawable.tipperfectred);
			m_oPerfect = Bitmap.createScaledBitmap(m_oPerfect, m_oPerfect.getWidth()/3, m_oPerfect.getHeight()/3, false);
		}
		
		if(null == m_oGood)
		{
			m_oGood = BitmapFactory.decodeResource(mRes, R.drawable.tipgoodred);
			m_oGood = Bitmap.createScaledBitmap(m_oGood, m_oGood.getWidth()/3, m_oGood.getHeight()/3, false);
		}
		
		if(null == m_oGreat)
		{
			m_oGreat = BitmapFactory.decodeResource(mRes, R.drawable.tipgreatblue);
			m_oGreat = Bitmap.createScaledBitmap(m_oGreat, m_oGreat.getWidth()/3, m_oGreat.getHeight()/3, false);
			}
		
		if(null == m_oPerfect1)
		{
			m_oPerfect1 = BitmapFactory.decodeResource(mRes, R.drawable.tipperfectgreen);
			m_oPerfect1 = Bitmap.createScaledBitmap(m_oPerfect1, m_oPerfect1.getWidth()/3, m_oPerfect1.getHeight()/3, false);
		}
		
		if(null == m_oGood1)
		{
			m_oGood1 = BitmapFactory.decodeResource(mRes, R.drawable.tipgoodblue);
			m_oGood1 = Bitmap.createScaledBitmap(m_oGood1, m_oGood1.getWidth()/3, m_oGood1.getHeight()/3, false);
		}
		
		if(null == m_oGreat1)
		{
			m_oGreat1 = BitmapFactory.decodeResource(mRes, R.drawable.tipgreatgreen);
			m_oGreat1 = Bitmap.createScaledBitmap(m_oGreat1, m_oGreat1.getWidth()/3, m_oGreat1.getHeight()/3, false);
		}
		
		if(null == m_oScore[0])
		{
			m_oScore[0] = BitmapFactory.decodeResource(mRes, R.drawable.number0);
			m_oScore[0] = Bitmap.createScaledBitmap(m_oScore[0], m_oScore[0].getWidth()/3, m_oScore[0].getHeight()/3, false);
		}
		if(null ==m_oScore[1])
		{
			m_oScore[1] = BitmapFactory.decodeResource(mRes, R.drawable.number1);
			m_oScore[1] = Bitmap.createScaledBitmap(m_oScore[1], m_oScore[1].getWidth()/3, m_oScore[1].getHeight()/3, false);
		}
		if(null ==m_oScore[2])
		{
			m_oScore[2] = BitmapFactory.decodeResource(mRes, R.drawable.number2);
			m_oScore[2] = Bitmap.createScaledBitmap(m_oScore[2], m_oScore[2].getWidth()/3, m_oScore[2].getHeight()/3, false);
		}
		if(null ==m_oScore[3])
		{
			m_oScore[3] = BitmapFactory.decodeResource(mRes, R.drawable.number3);
			m_oScore[3] = Bitmap.createScaledBitmap(m_oScore[3], m_oScore[3].getWidth()/3, m_oScore[3].getHeight()/3, false);
		}
		if(null ==m_oScore[4])
		{
			m_oScore[4] = BitmapFactory.decodeResource(mRes, R.drawable.number4);
			m_oScore[4] = Bitmap.createScaledBitmap(m_oScore[4], m_oScore[4].getWidth()/3, m_oScore[4].getHeight()/3, false);
		}
		if(null ==m_oScore[5])
		{
			m_oScore[5] = BitmapFactory.decodeResource(mRes, R.drawable.number5);
			m_oScore[5] = Bitmap.createScaledBitmap(m_oScore[5], m_oScore[5].getWidth()/3, m_oScore[5].getHeight()/3, false);
		}
		if(null ==m_oScore[6])
		{
			m_oScore[6] = BitmapFactory.decodeResource(mRes, R.drawable.number6);
			m_oScore[6] = Bitmap.createScaledBitmap(m_oScore[6], m_oScore[6].getWidth()/3, m_oScore[6].getHeight()/3, false);
		}
		if(null ==m_oScore[7])
		{
			m_oScore[7] = BitmapFactory.decodeResource(mRes, R.drawable.number7);
			m_oScore[7] = Bitmap.createScaledBitmap(m_oScore[7], m_oScore[7].getWidth()/3, m_oScore[7].getHeight()/3, false);
		}
		if(null ==m_oScore[8])
		{
			m_oScore[8] = BitmapFactory.decodeResource(mRes, R.drawable.number8);
			m_oScore[8] = Bitmap.createScaledBitmap(m_oScore[8], m_oScore[8].getWidth()/3, m_oScore[8].getHeight()/3, false);
		}
		if(null ==m_oScore[9])
		{
			m_oScore[9] = BitmapFactory.decodeResource(mRes, R.drawable.number9);
			m_oScore[9] = Bitmap.createScaledBitmap(m_oScore[9], m_oScore[9].getWidth()/3, m_oScore[9].getHeight()/3, false);
		}
		// The Ready tip sits at column 2, row 3, the top row of the board.
		mPPButtonUi[0][0] = new PangPangButton(0, mButtonWidth, mButtonHeight);
		mPPButtonUi[0][0].Move(mButtonWidth * 2, mButtonHeight * 3);
		// Each rating tip is offset from column 1 by half or a third of its bitmap width, and from
		// row 1 by one bitmap height.
		mPPButtonUi[2][0] = new PangPangButton(2, mButtonWidth, mButtonHeight);
		mPPButtonUi[2][0].Move(mButtonWidth * 1 + m_oGood.getWidth()/2, mButtonHeight * 1 + m_oGood.getHeight());
		mPPButtonUi[3][0] = new PangPangButton(3, mButtonWidth, mButtonHeight);
		mPPButtonUi[3][0].Move(mButtonWidth * 1 + m_oGood1.getWidth()/2, mButtonHeight * 1 + m_oGood1.getHeight());
		mPPButtonUi[4][0] = new PangPangButton(4, mButtonWidth, mButtonHeight);
		mPPButtonUi[4][0].Move(mButtonWidth * 1 + m_oPerfect.getWidth()/3, mButtonHeight * 1 + m_oPerfect.getHeight());
		mPPButtonUi[5][0] = new PangPangButton(5, mButtonWidth, mButtonHeight);
		mPPButtonUi[5][0].Move(mButtonWidth * 1 + m_oPerfect1.getWidth()/3, mButtonHeight * 1 + m_oPerfect1.getHeight());
		mPPButtonUi[6][0] = new PangPangButton(6, mButtonWidth, mButtonHeight);
		mPPButtonUi[6][0].Move(mButtonWidth * 1 + m_oGreat.getWidth()/2, mButtonHeight * 1 + m_oGreat.getHeight());
		mPPButtonUi[6][1] = new PangPangButton(7, mButtonWidth, mButtonHeight);
		mPPButtonUi[6][1].Move(mButtonWidth * 1 + m_oGreat1.getWidth()/2, mButtonHeight * 1 + m_oGreat1.getHeight());
		
		// Digit anchors are created without a position. setScore moves them every frame to fit the
		// digits drawn.
		mPPButtonScore[0][0] = new PangPangButton(0, mButtonWidth, mButtonHeight);
		mPPButtonScore[1][0] = new PangPangButton(1, mButtonWidth, mButtonHeight);
		mPPButtonScore[2][0] = new PangPangButton(2, mButtonWidth, mButtonHeight);
		mPPButtonScore[3][0] = new PangPangButton(3, mButtonWidth, mButtonHeight);
		mPPButtonScore[4][0] = new PangPangButton(4, mButtonWidth, mButtonHeight);
		mPPButtonScore[5][0] = new PangPangButton(5, mButtonWidth, mButtonHeight);
		mPPButtonScore[6][0] = new PangPangButton(6, mButtonWidth, mButtonHeight);
		mPPButtonScore[7][0] = new PangPangButton(7, mButtonWidth, mButtonHeight);
		mPPButtonScore[8][0] = new PangPangButton(8, mButtonWidth, mButtonHeight);
		mPPButtonScore[9][0] = new PangPangButton(9, mButtonWidth, mButtonHeight);
		
		// stage 1
		if(1 == m_nStage)
		{
			// onTouchEvent sets m_nStage to 1 before calling img_init, so leaving the intro always
			// deals the board here.
			stage1_Init();
		}
	}

	// theme: 0 sad love, 1 dream, 2 techno, 3 rock
	public void SelectTheme()
	{
		// (int)(Math.random() * 10) % 4 maps 0 to 9 onto 0,1,2,3,0,1,2,3,0,1, so themes 0 and 1
		// each come up 3 times in 10 and themes 2 and 3 each 2 times in 10.
		if(!m_bSelectTheme)
		{
			Log.d("jstest160714","jstest160714 m_bSelectTheme = " + m_bSelectTheme);
			m_nTheme = (int)(Math.random() * 10) % 4;
			m_bSelectTheme = true;
		}
		
		// The previous sad-love theme's sound pool and background player are released and nulled,
		// and its timer is cancelled. Nulling the player makes a later call skip this block.
		if(null != m_oSadLoveData && null != m_oSadLoveData.m_oBgPlay)
		{
			m_oSadLoveData.m_oSoundManager.m_oSoundPool.release();
			m_oSadLoveData.m_oSoundManager.m_oSoundPool = null;
			
			m_oSadLoveData.m_oBgPlay.release();
			m_oSadLoveData.m_oBgPlay = null;
			
			if(null != m_oSadLoveData.timer)
			{
				m_oSadLoveData.timer.cancel();
			}
		}
		if(null != m_oDreamData)
		{
			m_oDreamData.m_oSoundManager.m_oSoundPool.release();
		}
		if(null != m_oTechnoData && null != m_oTechnoData.m_oBgPlay)
		{
			m_oTechnoData.m_oSoundManager.m_oSoundPool.release();
			m_oTechnoData.m_oSoundManager.m_oSoundPool = null;
			
			m_oTechnoData.m_oBgPlay.release();
			m_oTechnoData.m_oBgPlay = null;
			if(null != m_oTechnoData.timer)
			{
				m_oTechnoData.timer.cancel();
				m_oTechnoData.timer = null;
			}
			
		}
		if(null != m_oRockData && null != m_oRockData.m_oBgPlay)
		{
			m_oRockData.m_oSoundManager.m_oSoundPool.release();
			m_oRockData.m_oSoundManager.m_oSoundPool = null;
			
			m_oRockData.m_oBgPlay.release();
			m_oRockData.m_oBgPlay = null;
			
			if(null != m_oRockData.timer)
			{
				m_oRockData.timer.cancel();
				m_oRockData.timer = null;
			}
		}
		//------------------------------------
		
		
		if(m_nTheme == 0)
		{
			m_oSadLoveData = new SadLoveData(m_oContext,m_oSoundManager);
		}
		else if(m_nTheme == 1)
		{
			m_oDreamData = new DreamData(m_oContext,m_oSoundManager);
		}
		else if(m_nTheme == 2)
		{
			m_oTechnoData = new TechnoData(m_oContext,m_oSoundManager);
		}
		else if(m_nTheme == 3)
		{
			m_oRockData = new RockData(m_oContext,m_oSoundManager);
		}
	}
	//-----------------------------
	
	public void stage1_Init()
	{
		if(null == mBitmap[0][0])
		{
			mBitmap[0][0] = BitmapFactory.decodeResource(mRes, R.drawable.pic1);
		}
		
		if(null == mBitmap[1][0])
		{
			mBitmap[1][0] = BitmapFactory.decodeResource(mRes, R.drawable.pic2);
		}
		
		if(null == mBitmap[2][0])
		{
			mBitmap[2][0] = BitmapFactory.decodeResource(mRes, R.drawable.pic3);
		}
		
		if(null == mBitmap[3][0])
		{
			mBitmap[3][0] = BitmapFactory.decodeResource(mRes, R.drawable.pic4);
		}
		
		if(null == mBitmap[4][0])
		{
			mBitmap[4][0] = BitmapFactory.decodeResource(mRes, R.drawable.pic5);
		}
		
		if(null == mBitmap[5][0])
		{
			mBitmap[5][0] = BitmapFactory.decodeResource(mRes, R.drawable.pic6);
		}
		if(null == mBitmap[6][0])
		{
			mBitmap[6][0] = BitmapFactory.decodeResource(mRes, R.drawable.pic6);
		}
		
		if(null == mBitmap[7][0])
		{
			mBitmap[7][0] = BitmapFactory.decodeResource(mRes, R.drawable.pic6);
		}
		
		//-----------------------------------------------------
		if(null == mBitmap[0][1])
		{
			mBitmap[0][1] = BitmapFactory.decodeResource(mRes, R.drawable.pic1c);
		}
		
		if(null == mBitmap[1][1])
		{
			mBitmap[1][1] = BitmapFactory.decodeResource(mRes, R.drawable.pic2c);
		}
		
		if(null == mBitmap[2][1])
		{
			mBitmap[2][1] = BitmapFactory.decodeResource(mRes, R.drawable.pic3c);
		}
		
		if(null == mBitmap[3][1])
		{
			mBitmap[3][1] = BitmapFactory.decodeResource(mRes, R.drawable.pic4c);
		}
		
		if(null == mBitmap[4][1])
		{
			mBitmap[4][1] = BitmapFactory.decodeResource(mRes, R.drawable.pic5c);
		}
		
		if(null == mBitmap[5][1])
		{
			mBitmap[5][1] = BitmapFactory.decodeResource(mRes, R.drawable.pic6c);
		}
		
		if(null == mBitmap[6][1])
		{
			mBitmap[6][1] = BitmapFactory.decodeResource(mRes, R.drawable.pic6);
		}
		
		if(null == mBitmap[7][1])
		{
			mBitmap[7][1] = BitmapFactory.decodeResource(mRes, R.drawable.pic6);
		}
		
		// Every slot must already hold a bitmap here. createScaledBitmap needs a non-null source,
		// and the draw code indexes every state.
		for(int x=0; x< 8; x++)
		{
			for(int y=0; y< 2; y++)
			{
				mBitmap[x][y] = Bitmap.createScaledBitmap(
						mBitmap[x][y], mButtonWidth, mButtonHeight, false);
			}
		}
		
		if(null == m_oEffect[0])
		{
			m_oEffect[0] = BitmapFactory.decodeResource(mRes, R.drawable.burst01);		
		}
		if(null == m_oEffect[1])
		{
			m_oEffect[1] = BitmapFactory.decodeResource(mRes, R.drawable.burst02);
		}
		if(null == m_oEffect[2])
		{
			m_oEffect[2] = BitmapFactory.decodeResource(mRes, R.drawable.burst03);
		}
		if(null == m_oEffect[3])
		{
			m_oEffect[3] = BitmapFactory.decodeResource(mRes, R.drawable.burst04);
		}
		if(null == m_oEffect[4])
		{
			m_oEffect[4] = BitmapFactory.decodeResource(mRes, R.drawable.burst05);
		}
		if(null == m_oEffect[5])
		{
			m_oEffect[5] = BitmapFactory.decodeResource(mRes, R.drawable.burst06);
		}
		if(null == m_oEffect[6])
		{
			m_oEffect[6] = BitmapFactory.decodeResource(mRes, R.drawable.burst07);
		}
		if(null == m_oEffect[7])
		{
			m_oEffect[7] = BitmapFactory.decodeResource(mRes, R.drawable.burst08);
		}
		if(null == m_oEffect[8])
		{
			m_oEffect[8] = BitmapFactory.decodeResource(mRes, R.drawable.burst09);
		}
		if(null == m_oEffect[9])
		{
			m_oEffect[9] = BitmapFactory.decodeResource(mRes, R.drawable.burst10);
		}
		if(null == m_oEffect[10])
		{
			m_oEffect[10] = BitmapFactory.decodeResource(mRes, R.drawable.burst11);
		}
		if(null == m_oEffect[11])
		{
			m_oEffect[11] = BitmapFactory.decodeResource(mRes, R.drawable.burst12);
		}
		if(null == m_oEffect[12])
		{
			m_oEffect[12] = BitmapFactory.decodeResource(mRes, R.drawable.burst13);
		}
		if(null == m_oEffect[13])
		{
			m_oEffect[13] = BitmapFactory.decodeResource(mRes, R.drawable.burst14);
		}
		if(null == m_oEffect[14])
		{
			m_oEffect[14] = BitmapFactory.decodeResource(mRes, R.drawable.burst15);
		}
		if(null == m_oEffect[15])
		{
			m_oEffect[15] = BitmapFactory.decodeResource(mRes, R.drawable.burst16);
		}
		if(null == m_oEffect[16])
		{
			m_oEffect[16] = BitmapFactory.decodeResource(mRes, R.drawable.burst17);
		}
		if(null == m_oEffect[17])
		{
			m_oEffect[17] = BitmapFactory.decodeResource(mRes, R.drawable.burst18);
		}
		if(null == m_oEffect[18])
		{
			m_oEffect[18] = BitmapFactory.decodeResource(mRes, R.drawable.burst19);
		}
		if(null == m_oEffect[19])
		{
			m_oEffect[19] = BitmapFactory.decodeResource(mRes, R.drawable.burst20);
		}
		if(null == m_oEffect[20])
		{
			m_oEffect[20] = BitmapFactory.decodeResource(mRes, R.drawable.burst21);
		}

		// Bursts are 1.5 cells wide and tall so they spill over the neighbours. With a 142 by 150
		// cell that gives 213 by 225.
		for(int a=0; a<21; a++)
		{
			if(null != m_oEffect[a])
			{
				m_oEffect[a] = Bitmap.createScaledBitmap(
						m_oEffect[a], mButtonWidth + mButtonWidth/2, mButtonHeight + mButtonHeight/2, false);
			}
		}
		
		cardChange();
	}
	
	/**
	 * Pairs each index 0 to 48 with a random key and reorders the pairs by repeated swaps. Swaps
	 * keep the set of indexes, so the result is a permutation of 0 to 48. Each cell's state is its
	 * index modulo 6.
	 */
	public void cardChange() {
		
		// rand init
		double[][] tempArray = new double[PANG_VER * PANG_HOL][2];
		
		for(int i = 0; i < PANG_VER * PANG_HOL; i++) {
			tempArray[i][0] = i;
			tempArray[i][1] = Math.random();
		}
		double temp1, temp2;
		for(int i = 0; i < PANG_VER * PANG_HOL - 1; i++) {
			for(int j = 1; j < PANG_VER * PANG_HOL - 1; j++) {
				if(tempArray[j][1] > tempArray[i][1]) {
					temp1 = tempArray[i][0];
					temp2 = tempArray[i][1];
					tempArray[i][0] = tempArray[j][0];
					tempArray[i][1] = tempArray[j][1];
					tempArray[j][0] = temp1;
					tempArray[j][1] = temp2;
				}
			}
		}
		
		int x, y;
		for(int i = 0; i < PANG_VER * PANG_HOL; i++) {
			// Row-major layout: i = 10 gives y = 1 and x = 3, drawn at (3 * width, 4 * height).
			// This only fills every cell because both board sizes are 7.
			y = i / PANG_VER;
			x = i % PANG_HOL;
			
			mPPButton[x][y] = new PangPangButton(i, mButtonWidth, mButtonHeight);
			// Taking 0 to 48 modulo 6 gives state 0 nine times and each of states 1 to 5 eight
			// times.
			mPPButton[x][y].setState((int)(tempArray[i][0]%6));
			mPPButton[x][y].Move(mButtonWidth * x, mButtonHeight * (y + 3));
		}
		
		//dummy card init
		for(int i = 0; i < PANG_VER * PANG_HOL; i++) {
			y = i / PANG_VER;
			x = i % PANG_HOL;
			
			mPPButtonDestory[x][y] = new PangPangButton(i, mButtonWidth, mButtonHeight);
			mPPButtonDestory[x][y].setState((int)(tempArray[i][0]%6));
			mPPButtonDestory[x][y].Move(mButtonWidth * x, mButtonHeight * (y + 3));
			// Overlay cells stay hidden until destroyCard shows those marked 7.
			mPPButtonDestory[x][y].mIsDraw = false;
		}
		
		// Clears any runs the deal happened to make. think starts a clear round if one exists, and
		// rounds repeat until none is left.
		think();
	}
	
	@Override
	public void onDraw(Canvas canvas) 
	{
		// Skips every frame until init has run, since the drawing below needs ScreenConfig and the
		// bitmaps.
		if(false == mDrawCls)
		{
			Log.d("jsking1111","jsking111122222 mDrawCls = " + mDrawCls);
			return;
		}
		
		m_oCanvas = canvas;
		
		switch(m_nStage)
		{
			// intro
			case 0:
			{
				canvas.drawBitmap(m_oBackGround, mScreenConfig.getX(0), mScreenConfig.getY(0), null);		
				// The enter image is centred horizontally, and its top sits 1.5 image heights
				// above the bottom. For a 100 px tall image on a 1500 px view it spans 1350 to
				// 1450.
				canvas.drawBitmap(m_oEnter, (m_nWidth/2) - (m_oEnter.getWidth()/2), m_nHeight - (m_oEnter.getHeight()+ (m_oEnter.getHeight()/2)), null);
			}
			break;

			// stage 1
			case 1:
			{
				int x;
				int y;
			
				for(x = 0; x < PANG_VER; x++) 
				{
					for(y = 0; y < PANG_HOL; y++) 
					{
						// Each card's animation advances before drawing. Its mMoveState then picks
						// the image variant column in mBitmap.
						mPPButton[x][y].movePic();
					}
				}
				
				// The background is drawn after the cards advance but before they are drawn, so it
				// covers the previous frame.
				canvas.drawBitmap(m_oBackGround, mScreenConfig.getX(0), mScreenConfig.getY(0), null);
				
				for(x = 0; x < PANG_VER; x++) 
				{
					for(y = 0; y < PANG_HOL; y++) 
					{
						mPPButton[x][y].draw(canvas,
							mBitmap[mPPButton[x][y].mState][mPPButton[x][y].mMoveState]);
					}
				}	
			
				if(false == m_bStageAfter)
				{
					stageReady();
				}
				else
				{	
					//-----------------------------------------------
					if(0 > m_nScore)
					{
						m_nScore = 0;
					}
					
					setScore();
					//---------------------------------------
				}
				
				if(1 == m_nStage)
				{
					if(m_bStageAfter)
					{
						stage1DestoryEffect();
					}
				}

				if(m_bStageAfter)
				{
					if(m_bDestoryText)
					{
						Log.d("jstest","jstest nRandNum = " + nRandNum + " m_bDestoryText = " + m_bDestoryText);

						destoryText();
					}
				}	
			}
			
			break;
		}
	}

	/**
	 * Shows the rating tip picked by nRandNum. After 100 counted frames it clears m_bDestoryText
	 * and resets the counter, and the tip is still drawn on that last call.
	 */
	private void destoryText()
	{
		if(m_nDestoryText < 100)
		{
			m_nDestoryText++ ;
		}
		else
		{
			m_bDestoryText = false;
			m_nDestoryText = 0;
		}
		
		switch(nRandNum)
		{
			case 0:
			{
				mPPButtonUi[4][0].draw(m_oCanvas,m_oPerfect);
			}
			break;
			case 1:
			{
				mPPButtonUi[2][0].draw(m_oCanvas,m_oGood);
			}
			break;
			case 2:
			{
				mPPButtonUi[5][0].draw(m_oCanvas,m_oPerfect1);
			}
			break;
			case 3:
			{
				mPPButtonUi[3][0].draw(m_oCanvas,m_oGood1);
			}
			break;	
			case 4:
			{
				mPPButtonUi[6][1].draw(m_oCanvas,m_oGreat1);
			}
			break;
			case 5:
			{
				mPPButtonUi[6][0].draw(m_oCanvas,m_oGreat);
			}
			break;	
			default:
			{
				mPPButtonUi[2][0].draw(m_oCanvas,m_oGood);
			}
			break;
		}
	}
	
	/**
	 * Draws Ready for 100 frames and then switches on the play phase. The call that flips the flag
	 * draws nothing.
	 */
	public void stageReady()
	{
		if(m_nStageReadyTime < 100)
		{
			m_nStageReadyTime++ ;
			
			mPPButtonUi[0][0].draw1(m_oCanvas,m_oStageReady);
		}
		else
		{
			m_bStageAfter = true;
		}
	}
	
	/**
	 * Records the press point on ACTION_DOWN and acts only on ACTION_UP. Returning true consumes
	 * the down event, which Android needs to keep delivering the rest of the gesture here.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		float x = event.getX();
		float y = event.getY();
		
		if(MotionEvent.ACTION_DOWN == event.getAction())
		{
			mStartX = x;
			mStartY = y;
		}
		
		if(MotionEvent.ACTION_UP == event.getAction())
		{
			mEndX = x;
			mEndY = y;
			
			switch(m_nStage)
			{
				// intro
				case 0:
				{
					// Under the holder lock, as in init, so the render thread draws stage 1 only
					// once img_init has built the cards and the tip anchors.
					synchronized (mMainThread.getSurfaceHolder()) 
					{
						m_nStage = 1;
						img_init();
					}
					
					SelectTheme();
				}
				break;
				
				// stage 1
				case 1:
				{
					if(!m_bGameEnd)
					{
						// The render thread adds clear points to m_nScore under the same lock.
						synchronized (mMainThread.getSurfaceHolder()) 
						{
							controlButton();
						}
					}
					
				}
				break;
			}
		}

		return true;
	}
	
	/**
	 * Reports every key as handled, so no key press goes on to default handling from this view.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		return true;
	}
	
	/**
	 * Looks for the cell under the lift point and checks whether the press point lies in its left,
	 * right, upper or lower neighbour, in that order, and swaps their states. A press on (2,4) and
	 * lift on (3,4) swaps with the left neighbour. The swap is kept either way: a run starts a
	 * clear round, otherwise 5 points are taken.
	 */
	public void controlButton()
	{
		for(int i=0; i< PANG_VER; i++)
		{
			for(int j=0; j< PANG_HOL; j++)
			{
				if(mPPButton[i][j].isSelected((int)mEndX, (int)mEndY))
				{
					//x
					if(0 < i && mPPButton[i - 1][j].isSelected((int)mStartX, (int)mStartY))
					{
						int temp = mPPButton[i][j].mState;
						mPPButton[i][j].mState = mPPButton[i - 1][j].mState;
						mPPButton[i - 1][j].mState = temp;
						if(preThink() == true)
						{
							think();
						}
						else
						{	
							m_nScore -= 5;
						}
					}
					else if(((PANG_VER - 1) > i) && mPPButton[i + 1][j].isSelected((int)mStartX, (int)mStartY))
					{
						int temp = mPPButton[i][j].mState;
						mPPButton[i][j].mState = mPPButton[i + 1][j].mState;
						mPPButton[i + 1][j].mState = temp;
						
						if(preThink() == true)
						{
							think();
						}
						else
						{
							m_nScore -= 5;
						}
					}
					//y
					else if(0 < j && mPPButton[i][j - 1].isSelected((int)mStartX, (int)mStartY))
					{
						int temp = mPPButton[i][j].mState;
						mPPButton[i][j].mState = mPPButton[i][j - 1].mState;
						mPPButton[i][j - 1].mState = temp;
						
						if(preThink() == true)
						{
							think();
						}
						else
						{
							m_nScore -= 5;
						}
					}
					else if(((PANG_HOL - 1) > j) && mPPButton[i][j + 1].isSelected((int)mStartX, (int)mStartY))
					{
						int temp = mPPButton[i][j].mState;
						mPPButton[i][j].mState = mPPButton[i][j + 1].mState;
						mPPButton[i][j + 1].mState = temp;
						
						if(preThink() == true)
						{
							think();
						}
						else
						{
							m_nScore -= 5;
						}
					}
					
				}
			}
		}
		
	} 
	
	/**
	 * Runs the same scan as think but only reports whether any run of three or more exists. It
	 * still refills deadButtonX/Y and totDeadCnt, so a failed swap leaves totDeadCnt at 0.
	 */
	boolean preThink() {
		
		boolean retVal = false;
		
		Log.d("jsetest150805","jsetest150805 preThink 1");
		
		for(int i = 0; i < PANG_VER * PANG_HOL; i++) {
			Log.d("jsetest150805","jsetest150805 preThink 2");
			deadButtonX[i] = 0;
			deadButtonY[i] = 0;
			// totDeadCnt is zeroed each pass, so the scan always starts from an empty list.
			totDeadCnt = 0;
		}
		
		int tempState;
		int cnt;
		for(int i = 0; i < PANG_VER; i++) {
			for(int j = 0; j < PANG_HOL; j++) {
				tempState = mPPButton[i][j].mState;
				
				//count y
				cnt = 1;
				int k, l, m;
				// Counts equal states following cell (i,j) along the second index. With j = 2, 3
				// and 4 equal and j = 5 different, cnt is 3 at j = 2 and 2 at j = 3, so the run is
				// recorded once from its first cell.
				for(k = j+1; k < PANG_HOL ; k++) {
					if(mPPButton[i][k].mState == tempState) {
						cnt++;
					}
					else {
						// encounter another number
						Log.d("jsetest150805","jsetest150805 preThink 3");
						break;
					}
				}
				
				if(cnt >= 3) {
					for(l=0; l<cnt; l++) {
						boolean isInsert = true;
						// Linear search keeps each cell unique. A cell in both a row and a column
						// run, as in an L or T shape, is counted once.
						for(m=0; m<totDeadCnt; m++) {
							if(deadButtonX[m] == i)
								if(deadButtonY[m] == j + l) {
									isInsert = false;
								}
						}
						if(isInsert == true) {
							deadButtonX[totDeadCnt] = i;
							deadButtonY[totDeadCnt] = j + l;
							totDeadCnt++;
						}
					}
				}
				
				//count x
				cnt = 1;
				// The same count along the first index. It is a separate pass, so crossing runs
				// both get recorded.
				for(k = i+1; k < PANG_VER ; k++) {
					if(mPPButton[k][j].mState == tempState) {
						cnt++;
					}
					else {
						// encounter another number
						Log.d("jsetest150805","jsetest150805 preThink 4");
						break;
					}
				}
				if(cnt >= 3) {
					for(l=0; l<cnt; l++) {
						boolean isInsert = true;
						for(m=0; m<totDeadCnt; m++) {
							if(deadButtonX[m] == i + l)
								if(deadButtonY[m] == j) {
									isInsert = false;
								}
						}
						if(isInsert == true) {
							deadButtonX[totDeadCnt] = i + l;
							deadButtonY[totDeadCnt] = j;
							totDeadCnt++;
						}
					}
				}
			}
		}
		
		if(totDeadCnt > 0) {
			retVal = true;
		}
	
		return retVal;
	}
	
	/**
	 * Finds every cell in a run of three or more along either index, as preThink does. If any are
	 * found it starts a clear round, otherwise the board is settled and nothing more happens.
	 */
	void think() 
	{
		for(int i = 0; i < PANG_VER * PANG_HOL; i++) {
			deadButtonX[i] = 0;
			deadButtonY[i] = 0;
			totDeadCnt = 0;
		}
		
		int tempState;
		int cnt;
		for(int i = 0; i < PANG_VER; i++) {
			for(int j = 0; j < PANG_HOL; j++) {
				tempState = mPPButton[i][j].mState;
				
				// count y
				cnt = 1;
				int k, l, m;
				for(k = j+1; (k < PANG_HOL) && (mPPButton[i][k].mState == tempState); k++) {
					cnt++;
				}
				if(cnt >= 3) {
					for(l=0; l<cnt; l++) {
						boolean isInsert = true;
						
						for(m=0; m<totDeadCnt; m++) {
							if(deadButtonX[m] == i)
								if(deadButtonY[m] == j + l) {
									isInsert = false;
								}
						}
						
						if(isInsert == true) {
							deadButtonX[totDeadCnt] = i;
							deadButtonY[totDeadCnt] = j + l;
							totDeadCnt++;
						}
					}
				}
				
				//count x
				cnt = 1;
				for(k = i+1; (k < PANG_VER) && (mPPButton[k][j].mState == tempState); k++) {
					cnt++;
				}
				if(cnt >= 3) {
					for(l=0; l<cnt; l++) {
						boolean isInsert = true;
						for(m=0; m<totDeadCnt; m++) {
							if(deadButtonX[m] == i + l)
								if(deadButtonY[m] == j) {
									isInsert = false;
								}
						}
						if(isInsert == true) {
							deadButtonX[totDeadCnt] = i + l;
							deadButtonY[totDeadCnt] = j;
							totDeadCnt++;
						}
					}
				}
			}
		}
		
		if(0 < totDeadCnt)
		{
			Log.d("jstest","jstest totDeadCnt = " + totDeadCnt);
			// Kept so the number of cells in the round stays available after totDeadCnt is
			// rescanned.
			musicCount = totDeadCnt;
			//-----------------------
			sendDestoryCard();
			return;
		}
	} 
	
	/**
	 * Marks the matched overlay cells with 7, resets the burst counter, picks nRandNum in 0 to 5,
	 * and starts the rating tip for the round.
	 */
	public void sendDestoryCard() 
	{		
		// 7: dead card
		for(int i = 0; i < totDeadCnt; i++) {
			mPPButtonDestory[deadButtonX[i]][deadButtonY[i]].mState = 7;
		}
		m_nDestory = 0;

		nRandNum = mRand.nextInt(6);
		m_bDestoryText = true;
		m_nDestoryText = 0;
		//------------------------------
		// handler to manage
		
		switch(m_nStage)
		{
			case 1:
			{
				for(int a=0; a<6; a++)
				{
					m_bStage1Effect[a] = false;
					// A new round scores even if a frame set its flag while nothing was cleared.
					m_bScore[a] = false;
				}
			}
			break;
		}
		
		// destroyCard calls think again, so each round of matches queues the next one. Cascades
		// repeat until the board has no run of three. Each round waits 500 ms here and 600 ms in
		// destroyCard on the handler's queue, so touches are not held up.
		mHandler.sendMessageDelayed(Message.obtain(mHandler, H_DESTROYCARD), 500);
		
		// The live cells get new random states right away, so the board already shows replacement
		// cards while the overlay bursts over them.
		for(int i = 0; i < totDeadCnt; i++) 
		{
			mPPButton[deadButtonX[i]][deadButtonY[i]].mState = getRandom();
		}
	}
	
	/**
	 * Runs through mHandler after sendDestoryCard. It shows the burst overlay for 600 ms, then
	 * hides it, parks the marked cells in state 6 and rescans.
	 */
	public void destroyCard() 
	{
			// Both branches act the same. In a round, only the first call for this nRandNum counts
			// the round and, with the Dream theme, plays one note. The other themes play from
			// stage1DestoryEffect.
			switch(nRandNum)
			{
			case 0:
			case 2:
			case 4:
				if(!m_bStage1Effect[nRandNum])
				{
					if(m_nTheme == 1)
					{
						if(null != m_oDreamData)
						{
							m_oDreamData.KeyInput();
						}
					}
					m_bStage1Effect[nRandNum] = true;
					m_nDestoryCount++;
				}
				break;
			default:
				if(!m_bStage1Effect[nRandNum])
				{
					if(m_nTheme == 1)
					{
						if(null != m_oDreamData)
						{
							m_oDreamData.KeyInput();
						}
					}
					m_bStage1Effect[nRandNum] = true;
					m_nDestoryCount++;
				}
				break;
			}
			int x;
			int y;
			
			// Shows only the overlay cells that sendDestoryCard marked with state 7.
			for(y = 0; y < PANG_VER; y++) 
			{
				for(x = 0; x < PANG_HOL; x++) 
				{
					if(mPPButtonDestory[x][y].mState == 7) {
						mPPButtonDestory[x][y].mIsDraw = true;
					}
				}
			}
			//---------------
			
			mHandler.postDelayed(new Runnable()
			{
				public void run()
				{
					// dead cards go back to state 6
					for(int y = 0; y < PANG_VER; y++) 
					{
						for(int x = 0; x < PANG_HOL; x++) 
						{
							if(mPPButtonDestory[x][y].mState == 7) 
							{
								mPPButtonDestory[x][y].mIsDraw = false; 
								mPPButtonDestory[x][y].mState = 6;
							}
						}
					}
					
					// Rescans the live board, which already holds the replacement states. A new
					// run starts the next round, and the m_bScore flags are cleared after that.
					think();
					for(int a=0; a<6; a++)
					{
						m_bScore[a] = false;
					}
				}
			}, 600);
	}
		
	/**
	 * (int)(Math.random() * 10) % 6 maps 0 to 9 onto 0,1,2,3,4,5,0,1,2,3. States 0 to 3 each come
	 * up 2 times in 10, and states 4 and 5 each 1 time in 10.
	 */
	public int getRandom() {
		return (int)((Math.random() * 10) % 6);
	}
	
	public int SelectObject(float x,float y)
	{
		return 0;
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) 
	{
		
	}

	/**
	 * A Java thread cannot be restarted. Once surfaceDestroyed has joined the old thread and it is
	 * TERMINATED, a new MainThread is built and started. The catch absorbs any exception from
	 * start.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) 
	{
			mMainThread.setRunning(true);
			try
			{
				if(mMainThread.getState() == Thread.State.TERMINATED)
				{
					mMainThread = new MainThread(getHolder(), this);
					mMainThread.setRunning(true);
					setFocusable(true);
					mMainThread.start();
					// surfaceDestroyed released the theme's players, sounds and timer, so a
					// return to the board starts the theme again.
					if(1 == m_nStage)
					{
						SelectTheme();
					}
				}
				else
				{
					mMainThread.start();
				}
			}
			catch (Exception e){
			}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) 
	{
		boolean retry = true;
		mMainThread.setRunning(false);
		while(retry)
		{
			try
			{
				if(null != m_oSadLoveData && null != m_oSadLoveData.m_oBgPlay)
				{
					m_oSadLoveData.m_oSoundManager.m_oSoundPool.release();
					
					m_oSadLoveData.m_oBgPlay.release();
					
					if(null != m_oSadLoveData.timer)
					{
						m_oSadLoveData.timer.cancel();
					}
				}
				if(null != m_oDreamData)
				{
					m_oDreamData.m_oSoundManager.m_oSoundPool.release();
				}
				if(null != m_oTechnoData && null != m_oTechnoData.m_oBgPlay)
				{
					m_oTechnoData.m_oSoundManager.m_oSoundPool.release();
					
					if(null != m_oTechnoData.timer)
					{
						m_oTechnoData.timer.cancel();
					}
					
					m_oTechnoData.m_oBgPlay.release();
				}
				if(null != m_oRockData && null != m_oRockData.m_oBgPlay)
				{
					m_oRockData.m_oSoundManager.m_oSoundPool.release();
					
					if(null != m_oRockData.timer)
					{
						m_oRockData.timer.cancel();
					}
					
					m_oRockData.m_oBgPlay.release();
				}
				if(null != m_oSoundManager && null != m_oSoundManager.m_oSoundPool)
				{
					m_oSoundManager.m_oSoundPool.release();
				}
				//----------------------
				
				
				
				mMainThread.join();
				retry = false;
			}
			catch (Exception e)
			{
				
			}
		}
	}
	
	/**
	 * Called every frame after Ready. It visits all 49 overlay cells and steps the one shared
	 * counter once per cell. With nRandNum 0, values 0 to 6 draw frame 0, 7 to 13 frame 1, and 14
	 * to 20 frame 2, and 21 scores and resets. The counter therefore cycles several times within
	 * one frame.
	 */
	public void stage1DestoryEffect()
	{
		for(int x = 0; x < PANG_VER; x++) 
		{
			for(int y = 0; y < PANG_HOL; y++) 
			{
				switch(nRandNum)
				{
					case 0:
					{
						if(m_nDestory < 7)
						{
							m_nDestory++;
							
							mPPButtonDestory[x][y].draw1(m_oCanvas, m_oEffect[0]);
						}
						else if(m_nDestory < 14)
						{
							mPPButtonDestory[x][y].draw1(m_oCanvas, m_oEffect[1]);
							
							m_nDestory++;
						}
						else if(m_nDestory < 21)
						{
							mPPButtonDestory[x][y].draw1(m_oCanvas, m_oEffect[2]);
							
							m_nDestory++;
						}
						else
						{	
							// m_bScore is cleared when a round starts and when destroyCard ends
							// it, so each clear round adds totDeadCnt to the score once, however
							// many cycles run.
							if(false == m_bScore[0])
							{
								m_bScore[0] = true;
								m_nScore += totDeadCnt;
							}

							m_nDestory = 0;
						}
					}
					break;
					// Two frames of 8 steps each, so a cycle ends at 16.
					case 1:
					{
						if(m_nDestory < 8)
						{	
							m_nDestory++;
							
							mPPButtonDestory[x][y].draw1(m_oCanvas, m_oEffect[3]);
						}
						else if(m_nDestory < 16)
						{
							mPPButtonDestory[x][y].draw1(m_oCanvas, m_oEffect[4]);
							
							m_nDestory++;
						}
						else
						{
							if(false == m_bScore[1])
							{
								m_bScore[1] = true;
								m_nScore += totDeadCnt;
							}

							m_nDestory = 0;
						}
					}
					break;
					// These three values share one animation and one score flag, m_bScore[4].
					case 2:
					case 3:
					case 4:
					{
						if(m_nDestory < 7)
						{
							m_nDestory++;
							
							mPPButtonDestory[x][y].draw1(m_oCanvas, m_oEffect[11]);
						}
						else if(m_nDestory < 14)
						{	
							mPPButtonDestory[x][y].draw1(m_oCanvas, m_oEffect[12]);
							
							m_nDestory++;
						}
						else if(m_nDestory < 21)
						{
							mPPButtonDestory[x][y].draw1(m_oCanvas, m_oEffect[13]);
							
							m_nDestory++;
						}
						else
						{
							if(false == m_bScore[4])
							{
								m_bScore[4] = true;
								m_nScore += totDeadCnt;
							}
							
							m_nDestory = 0;
						}
					}
					break;
					
					// Four frames over steps 0 to 20: three of 6 steps and a last one of 3.
					case 5:
					{
						if(m_nDestory < 6)
						{
							m_nDestory++;
							
							mPPButtonDestory[x][y].draw1(m_oCanvas, m_oEffect[14]);
						}	
						else if(m_nDestory < 12)
						{
							mPPButtonDestory[x][y].draw1(m_oCanvas, m_oEffect[15]);
							
							m_nDestory++;
						}
						else if(m_nDestory < 18)
						{
							mPPButtonDestory[x][y].draw1(m_oCanvas, m_oEffect[16]);
							
							m_nDestory++;
						}
						else if(m_nDestory < 21)
						{
							mPPButtonDestory[x][y].draw1(m_oCanvas, m_oEffect[17]);
							
							m_nDestory++;
						}
						else
						{
							if(false == m_bScore[5])
							{
								m_bScore[5] = true;
								m_nScore += totDeadCnt;
							}
							
							m_nDestory = 0;
						}
					}
					break;
					default:
					{	
						if(m_nDestory < 7)
						{
							m_nDestory++;
							
							mPPButtonDestory[x][y].draw1(m_oCanvas, m_oEffect[18]);
						}	
						else if(m_nDestory < 14)
						{
							mPPButtonDestory[x][y].draw1(m_oCanvas, m_oEffect[19]);
							
							m_nDestory++;
						}
						else if(m_nDestory < 21)
						{
							mPPButtonDestory[x][y].draw1(m_oCanvas, m_oEffect[20]);
							
							m_nDestory++;
						}
						else
						{
							if(false == m_bScore[6])
							{
								m_bScore[6] = true;
								m_nScore += totDeadCnt;
							}
							
							m_nDestory = 0;
						}
							
					}
					break;
				}
				
				// Runs for each of the 49 cells every frame and plays totDeadCnt / 2 notes per
				// cell for themes 0, 2 and 3. A 3-cell round gives one note per cell. After a scan
				// finds no run, totDeadCnt is 0, which silences this and makes the score additions
				// above add nothing.
				for(int a=0; a< totDeadCnt / 2; a++)
				{
					Log.d("jstest","jstest totDeadCnt a = " + a);
					if(m_nTheme == 0)
					{
						if(null != m_oSadLoveData)
						{
							m_oSadLoveData.KeyInput();
						}
					}
					else if(m_nTheme == 2)
					{
						if(null != m_oTechnoData)
						{
							m_oTechnoData.KeyInput();
						}
					}
					else if(m_nTheme == 3)
					{
						if(null != m_oRockData)
						{
							m_oRockData.KeyInput();
						}
					}
				}
			}
		}
	}
	
	/**
	 * Splits m_nScore into decimal digits and draws each digit image at an anchor near columns 2
	 * to 4 of the top row, half a digit height down. 345 gives nScore[0] = 3, nScore[1] = 45, then
	 * 4 and 5. Scores of 10000 or more draw no digits.
	 */
	public void setScore()
	{
		int[] nScore = new int[8];
		
		if(m_nScore < 10)
		{
			nScore[0] = m_nScore;
			mPPButtonScore[0][0].Move(mButtonWidth * 2 + m_oScore[nScore[0]].getWidth() + mButtonWidth/3, mButtonHeight * 0 + m_oScore[nScore[0]].getHeight()/2);
			mPPButtonScore[0][0].draw(m_oCanvas, m_oScore[nScore[0]]);
		}
		else if(m_nScore < 100)
		{
			nScore[0] = m_nScore / 10;
			nScore[1] = m_nScore % 10;
			
			mPPButtonScore[0][0].Move(mButtonWidth * 2 + m_oScore[nScore[0]].getWidth() + mButtonWidth/3, mButtonHeight * 0 + m_oScore[nScore[0]].getHeight()/2);
			mPPButtonScore[0][0].draw(m_oCanvas, m_oScore[nScore[0]]);
			
			mPPButtonScore[1][0].Move(mButtonWidth * 3 + m_oScore[nScore[1]].getWidth(), mButtonHeight * 0 + m_oScore[nScore[1]].getHeight()/2);
			mPPButtonScore[1][0].draw(m_oCanvas, m_oScore[nScore[1]]);
		}
		else if(m_nScore < 1000)
		{
			nScore[0] = m_nScore / 100;
			nScore[1] = m_nScore % 100;
			nScore[2] = nScore[1] / 10;
			nScore[3] = nScore[1] % 10;
			
			mPPButtonScore[0][0].Move(mButtonWidth * 2 + m_oScore[nScore[0]].getWidth(), mButtonHeight * 0 + m_oScore[nScore[0]].getHeight()/2);
			mPPButtonScore[0][0].draw(m_oCanvas, m_oScore[nScore[0]]);

			mPPButtonScore[1][0].Move(mButtonWidth * 3 + (m_oScore[nScore[2]].getWidth() - mButtonWidth/3), mButtonHeight * 0 + m_oScore[nScore[2]].getHeight()/2);
			mPPButtonScore[1][0].draw(m_oCanvas, m_oScore[nScore[2]]);
			
			mPPButtonScore[2][0].Move(mButtonWidth * 4 + (m_oScore[nScore[3]].getWidth() - mButtonWidth/3*2), mButtonHeight * 0 + m_oScore[nScore[3]].getHeight()/2);
			mPPButtonScore[2][0].draw(m_oCanvas, m_oScore[nScore[3]]);
		}
		else if(m_nScore < 10000)
		{
			nScore[0] = m_nScore / 1000;
			nScore[1] = m_nScore % 1000;
			nScore[2] = nScore[1] / 100;
			nScore[3] = nScore[1] % 100;
			nScore[4] = nScore[3] / 10;
			nScore[5] = nScore[3] % 10;
			
			mPPButtonScore[0][0].Move(mButtonWidth * 2 + (m_oScore[nScore[0]].getWidth() - mButtonWidth/2), mButtonHeight * 0 + m_oScore[nScore[0]].getHeight()/2);
			mPPButtonScore[0][0].draw(m_oCanvas, m_oScore[nScore[0]]);
			
			mPPButtonScore[1][0].Move(mButtonWidth * 2 + (m_oScore[nScore[2]].getWidth() + (m_oScore[nScore[2]].getWidth()/2)), mButtonHeight * 0 + m_oScore[nScore[2]].getHeight()/2);
			mPPButtonScore[1][0].draw(m_oCanvas, m_oScore[nScore[2]]);
			
			mPPButtonScore[2][0].Move(mButtonWidth * 3 + (m_oScore[nScore[4]].getWidth() + (m_oScore[nScore[4]].getWidth()/3)), mButtonHeight * 0 + m_oScore[nScore[4]].getHeight()/2);
			mPPButtonScore[2][0].draw(m_oCanvas, m_oScore[nScore[4]]);
			
			mPPButtonScore[3][0].Move(mButtonWidth * 4 + (m_oScore[nScore[5]].getWidth() + (m_oScore[nScore[5]].getWidth()/5 * 0)), mButtonHeight * 0 + m_oScore[nScore[5]].getHeight()/2);
			mPPButtonScore[3][0].draw(m_oCanvas, m_oScore[nScore[5]]);
		}
		else if(m_nScore < 100000)
		{
			if(m_nScore <= 0)
			{
				m_nScore = 0;
				
				mPPButtonScore[0][0].Move(mButtonWidth * 2 + m_oScore[nScore[0]].getWidth() + mButtonWidth/3, mButtonHeight * 0 + m_oScore[nScore[0]].getHeight()/2);
				mPPButtonScore[0][0].draw(m_oCanvas, m_oScore[nScore[0]]);
			}
		}
	}

	/**
	 * Recycles every bitmap and nulls the fields. The null checks in the loaders then decode fresh
	 * images, so init and img_init must run again before the next frame draws.
	 */
	public void img_null() 
	{	
			for(int d=0; d<m_oScore.length; d++)
			{
				if(null != m_oScore[d])
				{
					m_oScore[d].recycle();
					m_oScore[d] = null;
				}
			}
			
			if(null !=  m_oEnter)
			{
				m_oEnter.recycle();
				m_oEnter = null;
			}
			
			if(null !=  m_oGreat1)
			{
				m_oGreat1.recycle();
				m_oGreat1 = null;
			}
			
			if(null !=  m_oGood1)
			{
				m_oGood1.recycle();
				m_oGood1 = null;
			}
			
			if(null !=  m_oPerfect1)
			{
				m_oPerfect1.recycle();
				m_oPerfect1 = null;
			}
			
			if(null != m_oLevelUp)
			{
				m_oLevelUp.recycle();
				m_oLevelUp = null;
			}
			
			if(null != m_oGreat)
			{
				m_oGreat.recycle();
				m_oGreat = null;
			}
			
			if(null != m_oGood)
			{
				m_oGood.recycle();
				m_oGood = null;
			}
			
			if(null != m_oStageReady)
			{
				m_oStageReady.recycle();
				m_oStageReady = null;
			}
			
			if(null != m_oPerfect)
			{
				m_oPerfect.recycle();
				m_oPerfect = null;
			}
			
			for(int c=0; c<21; c++)
			{
				if(null != m_oEffect[c])
				{
					m_oEffect[c].recycle();
					m_oEffect[c] = null;
				}
			}

			for(int a=0; a< 8; a++)
			{
				for(int b=0; b< 2; b++)
				{
					if(null != mBitmap[a][b])
					{
						mBitmap[a][b].recycle();
						mBitmap[a][b] = null;
					}
				}
			}
			
			if(null != m_oBackGround)
			{
				m_oBackGround.recycle();
				m_oBackGround = null;
			}
//------------------------------
	}

}
