/*
 * Runs a landscape tap game in which fish cross the screen and the player taps them for points,
 * with an int `state` switching between menu, gameplay, high-score and game-over screens. Start
 * builds every paint, button, sprite, fish template, spawn period and sound once; Step then moves
 * bubbles and live fish each frame while a game is started and unpaused; onTouch routes taps by
 * state; and Draw renders the current state. Any live fish reaching x<0 sets game_over, and after
 * a short frame delay GameOver switches state, rotates ads and opens the name field. Scores go to
 * the high-score manager when the player leaves the game-over screen, and lifecycle callbacks
 * forward to that manager and release the audio objects.
 */
package com.melvivex.escapefromlab19;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;
import com.neurondigital.nudge.Button;
import com.neurondigital.nudge.HighScoreManager;
import com.neurondigital.nudge.Instance;
import com.neurondigital.nudge.ObjectManager;
import com.neurondigital.nudge.Physics;
import com.neurondigital.nudge.Screen;
import com.neurondigital.nudge.Sprite;
import com.vungle.sdk.VunglePub;

import java.util.ArrayList;

/**
 * Screen supplies the frame loop hooks used here (Start, Step, Draw, onTouch, BackPressed) plus
 * ScreenWidth, ScreenHeight, dpToPx, camera fields and the activity.
 */
public class MainGame extends Screen {
    Paint background_shader=new Paint();

    Paint Title_Paint=new Paint();
    Paint SubTitle_Paint=new Paint();
    Paint Score_Paint=new Paint();
    Paint Instruction_Paint=new Paint();
    Paint Sand_shader=new Paint();


    /**
     * Created in onCreate but only loaded and shown inside openAd, once per qualifying game over.
     */
    private InterstitialAd interstitial;

    /**
     * Holds the five fish templates built in Start; its Objects_live list is read and edited by
     * Step, onTouch and StartGame.
     */
    ObjectManager fishManager;

     /**
      * All buttons stay null until Start runs, so Start must come before any onTouch or Draw call;
      * positions are in pixels derived from screen size.
      */
     Button btn_Play,btn_Highscores,btn_rate,btn_Exit,btn_Replay,btn_Home,btn_facebook,btn_pause,btn_music_mute,btn_sound_mute;
    /**
     * The on/off and play/pause sprites are swapped into the matching button's sprite field to
     * show the current toggle state.
     */
    Sprite music_on,music_off,sound_on,sound_off,pause_btn_sprite,play_btn_sprite,score_cup;

    Bitmap background;


    SoundPool sp; // Declare a SoundPool variable
    MediaPlayer music;
    /**
     * Sample ids returned by SoundPool.load in Start; each play call checks the id is nonzero and
     * sound_muted is false.
     */
    int sound_beep,sound_bubble,sound_gameover;


    /**
     * Filled by OpenHighscores each time that screen opens; it is null before the first visit,
     * which Draw checks.
     */
    HighScoreManager.Highscore[] highscore_list;
    HighScoreManager highscoreManager;



    /**
     * Background bubbles rising each frame; Step replaces each one that leaves the top with a new
     * one below the screen, so their count stays as StartGame seeded it.
     */
    ArrayList<Instance> bubbles=new ArrayList<Instance>();
    Physics physics=new Physics();

    Sprite bubble_sprite,bubble_sprite2,beach_sprite,grass_sprite,bottle_sprite;


    //states
    final int MENU = 0;
    final int GAMEPLAY = 1;
    final int HIGHSCORES = 2;
    final int GAMEOVER = 3;


    /**
     * Moves MENU to GAMEPLAY through StartGame, MENU to HIGHSCORES through OpenHighscores,
     * GAMEPLAY to GAMEOVER through GameOver, and back to MENU through the Home buttons or
     * BackPressed.
     */
    int state = MENU;

    /**
     * pause freezes movement but taps are still handled; notstarted is set by StartGame and
     * cleared by the first tap release in gameplay, and until then nothing moves and Draw shows
     * the tap-to-start text.
     */
    boolean pause=false;
     boolean notstarted=true;
     int score=0;

     /**
      * Sound effects and music mute separately; music_muted also blocks PlayMusic when a game
      * starts or unpauses.
      */
     boolean sound_muted=false,music_muted=false;


    //Declaring the colors
    final int BLACK=Color.argb(255,51,51,51);
    final int RED=Color.argb(255,255,112,80);
    final int WHITE=Color.argb(255,255,255,255);
    final int YELLOW=Color.argb(255, 255, 237, 90);
    final int PEACH=Color.argb(255, 204, 196, 168);
    
    /**
     * ad_counter counts game overs to pick which ad to show; gameover_counter counts frames since
     * game_over became true.
     */
    int ad_counter=0,gameover_counter=0;
    boolean game_over=false;
    /**
     * GameOver fires once gameover_counter exceeds this, so with 20 the screen changes on the 21st
     * frame after a fish crosses x<0.
     */
    int gameover_delay=20;//in frames
    /**
     * In dp; the bottom buttons are lifted by dpToPx of this so they sit above the sand strip.
     */
    int sand_height=50;


    //Fish types
     final int JELLYFISH=0,SPICKY=1,PIRANHA=2,SWORDY=3,SHARK=4;



    /**
     * Forces landscape, starts the video ad SDK, and creates the high-score manager with the
     * screen's layout so it can add its name field later; everything sized by the screen waits for
     * Start.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        VunglePub.init(this, "YOUR_VUNGLE_APP_ID");
        VunglePub.isVideoAvailable(true);

        highscoreManager=new HighScoreManager(MainGame.this, savedInstanceState,layout);
        interstitial = new InterstitialAd(this, "YOUR_ADMOB_INTERSTITIAL_ID");
    }


    /**
     * GameOver reaches this from Step, so the work is posted with runOnUiThread; the listener
     * shows the ad only when it has arrived and reports ready, and a failed load is silently
     * dropped.
     */
    public void openAd(){/*Displays Interstitial ad after loading it*/
    runOnUiThread(new Runnable() { //run the actions on the UI Thread
        public void run() {
            AdRequest adRequest = new AdRequest();
            interstitial.loadAd(adRequest);
            interstitial.setAdListener(new AdListener() {


                @Override
                public void onReceiveAd(Ad ad) {
                    if (interstitial.isReady()) {
                        interstitial.show();
                    }
                }

                @Override
                public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {

                }

                @Override
                public void onPresentScreen(Ad ad) {

                }

                @Override
                public void onDismissScreen(Ad ad) {

                }

                @Override
                public void onLeaveApplication(Ad ad) {

                }
            });
        }
    });

}


    /**
     * One-time setup: every size and position below derives from ScreenWidth, ScreenHeight or
     * dpToPx, so the layout scales with the device.
     */
    public void Start() {
        super.Start();

        VunglePub.displayAdvert();

        // One asset font shared by the title, score and instruction paints; the subtitle paint
        // uses the default bold face.
        Typeface forte = Typeface.createFromAsset(getAssets(),"forte.ttf");
        //Initialise paint objects
        Title_Paint.setTextSize(dpToPx(60));

        Title_Paint.setAntiAlias(true);
        Title_Paint.setColor(RED);
        Title_Paint.setTypeface(forte);

        SubTitle_Paint.setTextSize(dpToPx(20));
        SubTitle_Paint.setAntiAlias(true);
        SubTitle_Paint.setColor(RED);
        SubTitle_Paint.setTypeface(Typeface.DEFAULT_BOLD);

        Score_Paint.setTextSize(dpToPx(50));
        Score_Paint.setAntiAlias(true);
        Score_Paint.setColor(RED);
        Score_Paint.setTypeface(forte);

        Instruction_Paint.setTextSize(dpToPx(30));
        Instruction_Paint.setAntiAlias(true);
        Instruction_Paint.setColor(RED);
        Instruction_Paint.setTypeface(forte);



        // Vertical gradient from the top edge to the bottom edge at mid-width, lighter blue at the
        // top; CLAMP holds the end colors past those edges.
        background_shader.setShader(new LinearGradient(ScreenWidth()/2, 0, ScreenWidth()/2,ScreenHeight(), Color.argb(255,85,175,209), Color.argb(255, 38, 148, 191),Shader.TileMode.CLAMP));
        background_shader.setDither(true);

        //Buttons

        btn_Play=new Button(new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.play),ScreenHeight()*0.3f),0,0,this,false);
        // Centres Play: x = W/2 - w/2, e.g. W=1280 and button width 240 give x=520, and the same
        // rule sets y from the height.
        btn_Play.x=ScreenWidth()/2-btn_Play.getWidth()/2;
        btn_Play.y=ScreenHeight()/2-btn_Play.getHeight()/2;

        btn_Highscores=new Button(new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.topscores),ScreenWidth()*0.25f),0,0,this,false);
        // Highscores sits 0.2 of its own width from the left, and Rate starts at 1.5 of that same
        // width, leaving a gap of 0.3 widths; with width 320 they start at 64 and 480.
        btn_Highscores.x=btn_Highscores.getWidth()*0.2f;
        // y = screen height - button height - sand height in pixels, so the bottom row rests on
        // top of the sand strip.
        btn_Highscores.y=ScreenHeight()- btn_Highscores.getHeight()-dpToPx(sand_height);

        btn_rate=new Button(new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.rate),ScreenWidth()*0.25f),0,0,this,false);
        btn_rate.x=btn_Highscores.getWidth()*1.5f;
        btn_rate.y=ScreenHeight()- btn_rate.getHeight()-dpToPx(sand_height);


        btn_Exit=new Button(new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.exit),ScreenWidth()*0.25f),0,0,this,false);
        // Right-aligned with a 0.2-width margin; Home reuses this spot and Replay reuses the
        // Highscores spot, which works because menu buttons and those buttons never draw in the
        // same state.
        btn_Exit.x=ScreenWidth()- btn_Exit.getWidth()*1.2f;
        btn_Exit.y=ScreenHeight()- btn_Exit.getHeight()-dpToPx(sand_height);


        btn_Home=new Button(new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.home),ScreenWidth()*0.25f),0,0,this,false);
        btn_Home.x=ScreenWidth()- btn_Home.getWidth()*1.2f;
        btn_Home.y=ScreenHeight()- btn_Home.getHeight()-dpToPx(sand_height);


        btn_Replay=new Button(new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.replay),ScreenWidth()*0.25f),0,0,this,false);
        btn_Replay.x=btn_Replay.getWidth()*0.2f;
        btn_Replay.y=ScreenHeight()- btn_Replay.getHeight()-dpToPx(sand_height);

        // Share button at the left edge, 5% of the screen height down from the top.
        btn_facebook=new Button(new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.share),ScreenWidth()*0.2f),0,ScreenHeight()*0.05f,this,false);

        //Sound buttons
        music_on=new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.music_on),ScreenHeight()*0.10f);
        music_off=new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.music_off),ScreenHeight()*0.10f);
        sound_off=new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.sound_off),ScreenHeight()*0.10f);
        sound_on=new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.sound_on),ScreenHeight()*0.10f);

        btn_music_mute=new Button(music_on,0,0,this,false);
        // Music mute sits top right; sound mute at 2.5 and pause at 4.0 of the music button's
        // width from the right edge, so the three line up as a row measured from the same width.
        btn_music_mute.x=ScreenWidth()-btn_music_mute.getWidth()*1.2f;
        btn_music_mute.y=btn_music_mute.getHeight()*0.06f;

        btn_sound_mute =new Button(sound_on,ScreenWidth()-btn_music_mute.getWidth()*2.5f,btn_music_mute.getHeight()*0.15f,this,false);


        //Pause button
        play_btn_sprite=new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.play_pause),ScreenHeight()*0.08f);
        pause_btn_sprite=new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.pause),ScreenHeight()*0.08f);
        btn_pause =new Button(pause_btn_sprite,ScreenWidth()-btn_music_mute.getWidth()*4.0f,btn_music_mute.getHeight()*0.17f,this,false);



        setOrigin(1);


        // Indexed by the fish type constants, and each template gets its own index as its tag,
        // which onTouch later reads to score a tap.
        Instance[] fish=new Instance[5];


        fish[JELLYFISH]=new Instance(new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.jellyfish),ScreenHeight()*0.15f,4,4,250),500,300,this,true,JELLYFISH);
        // speedx magnitudes rise with the tag from 1.2% to 2.4% of screen width, e.g. -15.36 for
        // the jellyfish and -30.72 for the shark on a 1280-pixel-wide screen.
        fish[JELLYFISH].speedx=-ScreenWidth()*0.012f;

        fish[SPICKY]=new Instance(new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.spicky),ScreenHeight()*0.15f,4,4,275),500,300,this,true,SPICKY);
        fish[SPICKY].speedx=-ScreenWidth()*0.015f;

        fish[PIRANHA]=new Instance(new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.piranha),ScreenHeight()*0.15f,4,4,300),500,300,this,true,PIRANHA);
        fish[PIRANHA].speedx=-ScreenWidth()*0.018f;

        fish[SWORDY]=new Instance(new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.swordy),ScreenHeight()*0.15f,4,4,325),500,300,this,true,SWORDY);
        fish[SWORDY].speedx=-ScreenWidth()*0.021f;

        fish[SHARK]=new Instance(new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.shark),ScreenHeight()*0.15f,4,4,350),500,300,this,true,SHARK);
        fish[SHARK].speedx=-ScreenWidth()*0.024f;



        fishManager=new ObjectManager(fish,this,true,2);


        // Consecutive ranges from 0 to 1000000 with no gaps, each naming which tags may appear;
        // later ranges add faster fish, and listing SHARK three times gives it three entries in
        // that range's list.
        fishManager.add_timeperiod(0,300,new Integer[]{JELLYFISH},90);
        fishManager.add_timeperiod(300,700,new Integer[]{JELLYFISH,SPICKY},92);
        fishManager.add_timeperiod(700,1200,new Integer[]{JELLYFISH,SPICKY,PIRANHA},94);
        fishManager.add_timeperiod(1200,1600,new Integer[]{JELLYFISH,SPICKY,PIRANHA},96);
        fishManager.add_timeperiod(1600,2100,new Integer[]{JELLYFISH,SPICKY,PIRANHA,SWORDY},98);
        fishManager.add_timeperiod(2100,3200,new Integer[]{JELLYFISH,SPICKY,PIRANHA,SWORDY,SHARK},100);
        fishManager.add_timeperiod(3200,4000,new Integer[]{JELLYFISH,SPICKY,SHARK,SHARK,SHARK},102);
        fishManager.add_timeperiod(4000,5200,new Integer[]{JELLYFISH,SPICKY,SWORDY,PIRANHA,SHARK,SHARK,SHARK},104);
        fishManager.add_timeperiod(5200,1000000,new Integer[]{JELLYFISH,SPICKY,SWORDY,PIRANHA,SHARK,SHARK,SHARK},105);


        // Two bubble looks of different size; createBubble picks one at random for each new
        // bubble.
        bubble_sprite=new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.bubble1),ScreenHeight()*0.2f);
        bubble_sprite2=new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.bubble2),ScreenHeight()*0.1f);

        beach_sprite=new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.beach),ScreenWidth()*0.2f);

        bottle_sprite=new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.bottle),ScreenWidth()*0.1f);
        grass_sprite=new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.grass),ScreenWidth()*0.07f);


        //Sound initialisation
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Up to five effect streams at once on the music stream; the MediaPlayer made here is
        // later replaced by a fresh one each time PlayMusic runs.
        sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        music=MediaPlayer.create(activity, R.raw.music);

        sound_beep = sp.load(activity, R.raw.bubble, 1);
        sound_bubble = sp.load(activity, R.raw.bubble, 1);
        sound_gameover= sp.load(activity, R.raw.gameover, 1);






    }

    /**
     * Step, onTouch, BackPressed, GameOver and onAccelerometer are all synchronized on this
     * screen, so a touch never changes the fish or bubble lists in the middle of a frame update.
     */
    public synchronized void Step() {
        super.Step();

        if (state==GAMEPLAY){



            // Movement and the loss check run only after the first tap and while unpaused; the
            // game-over counter below runs regardless, so a started countdown still finishes while
            // paused.
            if (!notstarted&&!pause) {


                //Update bubbles
                for (int i=0; i<bubbles.size();i++){
                    // Each bubble rises 4dp plus (i+1)*0.01 pixels per frame, so later bubbles
                    // climb slightly faster, e.g. index 1 gains an extra 0.02.
                    bubbles.get(i).y=bubbles.get(i).y-(dpToPx(4)+(i+1)*0.01f);
                }

                fishManager.update();

                // game_over is set only on the first fish to pass x<0, so the game-over sound
                // plays once; fish whose y passes the screen height are dropped from the live
                // list.
                for(int i=0; i<fishManager.Objects_live.size();i++){
                    if (fishManager.Objects_live.get(i).x<0&&!game_over){
                        game_over=true;
                        if (sound_gameover!=0&&!sound_muted) sp.play(sound_gameover, 1, 1, 0, 0, 1);
                    }
                    if (fishManager.Objects_live.get(i).y>ScreenHeight()){
                        fishManager.Objects_live.remove(i);
                    }
                }
            }

            // Any frame with game_over false resets the count, so GameOver needs more than
            // gameover_delay frames in a row.
            if (game_over) gameover_counter++;
            else gameover_counter=0;

            if (gameover_counter>gameover_delay) GameOver();

            // Walking backwards keeps removals from shifting indices still to be visited; each
            // removed bubble is replaced by one placed between the bottom edge and 300dp below it.
            for (int i=bubbles.size()-1;i>=0;i--) {

                if (bubbles.size()>i&&bubbles.get(i).y<-bubbles.get(i).getHeight()) {
                    bubbles.remove(i);
                    createBubble((float) (ScreenHeight() + Math.random() * dpToPx(300)));
                }
            }

        }

    }

    public synchronized void onAccelerometer(PointF acceleration) {

    }
    /**
     * Back from gameplay stops the music and drops to the menu without saving; from game over it
     * saves the score under the default name like the Home button; from the menu it exits.
     */
    public synchronized void BackPressed() {
        if (state==GAMEPLAY){
            StopMusic();
            state=MENU;
        }
        else if (state==HIGHSCORES){
           state=MENU;
        }
        else if (state==MENU){
            StopMusic();
            Exit();
        }
        else if (state==GAMEOVER){

            //save score and return to menu
            highscoreManager.newScore(score, getResources().getString(R.string.Default_topscore_name));
            state=MENU;

        }

    }
    /**
     * The mute buttons are handled first in every state; each button highlights on press, all are
     * unhighlighted on release, and an action fires only if the release point is inside the
     * button.
     */
    public synchronized void onTouch(float TouchX,float TouchY,MotionEvent e) {


        if (e.getAction()==MotionEvent.ACTION_DOWN){
            if (btn_sound_mute.isTouched(e)) btn_sound_mute.Highlight(RED);
            if (btn_music_mute.isTouched(e)) btn_music_mute.Highlight(RED);
        }
        if (e.getAction()==MotionEvent.ACTION_UP){
            btn_music_mute.LowLight();
            btn_sound_mute.LowLight();

            if (btn_sound_mute.isTouched(e)){
                toggleSoundFx();
            }
            if (btn_music_mute.isTouched(e)){
                toggleMusic();
            }
        }


        if (state==MENU){

            if (e.getAction()==MotionEvent.ACTION_DOWN){
                if (btn_Play.isTouched(e)) btn_Play.Highlight(RED);
                if (btn_Highscores.isTouched(e)) btn_Highscores.Highlight(RED);
                if (btn_Exit.isTouched(e)) btn_Exit.Highlight(RED);
                if (btn_rate.isTouched(e)) btn_rate.Highlight(RED);
            }

            if (e.getAction()==MotionEvent.ACTION_UP){
                btn_Play.LowLight();
                btn_Highscores.LowLight();
                btn_Exit.LowLight();
                btn_rate.LowLight();

                if (btn_Play.isTouched(e)){

                    // The beep is started before StartGame so it plays over the transition into
                    // gameplay.
                    if (sound_beep!=0&&!sound_muted) sp.play(sound_beep, 1, 1, 0, 0, 1);
                    StartGame();


                }
                if (btn_Highscores.isTouched(e)){
                    if (sound_beep!=0&&!sound_muted) sp.play(sound_beep, 1, 1, 0, 0, 1);
                    OpenHighscores();
                }
                if (btn_rate.isTouched(e)){
                   Rate();
                }

                if (btn_Exit.isTouched(e)){
                    Exit();
                }

            }


        }
        else if (state==GAMEPLAY){

            if (e.getAction()==MotionEvent.ACTION_DOWN){
                if (btn_pause.isTouched(e)) btn_pause.Highlight(RED);
            }

            if (e.getAction()==MotionEvent.ACTION_UP) {
                btn_pause.LowLight();

                // The first release only clears notstarted here; the same tap still runs the fish
                // loop below, so it can also score.
                if (notstarted){
                    notstarted=false;
                }

                for (int i=0; i<fishManager.Objects_live.size();i++){
                    if (!pause&&fishManager.Objects_live.get(i).isTouched(e)){

                        // A fish scores its tag plus one, so a jellyfish adds 1 and a shark adds
                        // 5.
                        if (fishManager.Objects_live.get(i).tag==JELLYFISH) score++;
                        if (fishManager.Objects_live.get(i).tag==SPICKY) score=score+2;
                        if (fishManager.Objects_live.get(i).tag==PIRANHA) score=score+3;
                        if (fishManager.Objects_live.get(i).tag==SWORDY) score=score+4;
                        if (fishManager.Objects_live.get(i).tag==SHARK) score=score+5;

                        // Tapped fish get an upward acceleration of 10dp, which Step later uses to
                        // drop them once their y passes the screen height.
                        fishManager.Objects_live.get(i).accelerationy=-dpToPx(10);

                        if (sound_bubble!=0&&!sound_muted) sp.play(sound_bubble, 1, 1, 0, 0, 1);

                    }
                }

                // While paused any release resumes the game, and since the fish loop above skips
                // scoring when pause is true, the tap that resumes scores nothing.
                if (pause){
                    unPause();
                }
                else{
                    if (btn_pause.isTouched(e)){
                        togglePause();
                        if (sound_beep!=0&&!sound_muted) sp.play(sound_beep, 1, 1, 0, 0, 1);
                    }
                }



            }



        }
        else if (state==HIGHSCORES){

            if (e.getAction()==MotionEvent.ACTION_DOWN){
                if (btn_Home.isTouched(e)) btn_Home.Highlight(RED);
            }

            if (e.getAction()==MotionEvent.ACTION_UP) {
                btn_Home.LowLight();

                if (btn_Home.isTouched(e)) {
                    if (sound_beep!=0&&!sound_muted) sp.play(sound_beep, 1, 1, 0, 0, 1);
                    state = MENU;
                }




             }

        }
        else if (state==GAMEOVER){

            if (e.getAction()==MotionEvent.ACTION_DOWN){
                if (btn_Home.isTouched(e)) btn_Home.Highlight(RED);
                if (btn_facebook.isTouched(e)) btn_facebook.Highlight(WHITE);
                if (btn_Replay.isTouched(e)) btn_Replay.Highlight(RED);
            }

            if (e.getAction()==MotionEvent.ACTION_UP) {
                btn_Home.LowLight();
                btn_facebook.LowLight();
                btn_Replay.LowLight();

                // Home and Replay both save the score first, which must happen before StartGame
                // resets score to 0.
                if (btn_Home.isTouched(e)) {
                    highscoreManager.newScore(score, getResources().getString(R.string.Default_topscore_name));
                    state = MENU;

                    if (sound_beep!=0&&!sound_muted) sp.play(sound_beep, 1, 1, 0, 0, 1);
                }
                // Shares a post whose title has the current score appended; the last string is the
                // message shown when no sharing app is installed.
                if (btn_facebook.isTouched(e)){

                   //Post to facebook
                    highscoreManager.postToFacebook(getResources().getString(R.string.facebook_share_title)+score,getResources().getString(R.string.facebook_share_link),getResources().getString(R.string.facebook_share_description),getResources().getString(R.string.facebook_share_picture_url),getResources().getString(R.string.Error_no_facebook_app_installed));
                    if (sound_beep!=0&&!sound_muted) sp.play(sound_beep, 1, 1, 0, 0, 1);
                }
                if (btn_Replay.isTouched(e)) {
                    highscoreManager.newScore(score, getResources().getString(R.string.Default_topscore_name));
                    StartGame();

                    if (sound_beep!=0&&!sound_muted) sp.play(sound_beep, 1, 1, 0, 0, 1);
                }


            }

        }

    }

    /**
     * Resets the spawner, live fish, score, camera and bubbles, then seeds two bubbles within the
     * top 70% of the screen.
     */
    public void StartGame(){

        fishManager.restart();
        fishManager.Objects_live.clear();
        score=0;
        cameraY=0;
        cameraX=0;

        bubbles.clear();

        createBubble((float)(Math.random() * ScreenHeight()* 0.7f));
        createBubble((float)(Math.random()* ScreenHeight()* 0.7f));



        notstarted=true;
        game_over=false;
        // state must be GAMEPLAY before PlayMusic, which plays nothing in any other state.
        state=GAMEPLAY;

        PlayMusic();

        pause=false;
        btn_pause.sprite=pause_btn_sprite;


    }

    /**
     * Runs once per game: setting state to GAMEOVER stops Step from reaching it again until a new
     * game starts.
     */
    public synchronized void GameOver(){

        // With the counter starting at 0, game overs go: none, video ad, interstitial, video ad,
        // interstitial, because the interstitial branch resets to 0 and the increment below then
        // leaves 1.
        if (ad_counter>=2){//Shows the interstitial ad

            openAd();
            ad_counter=0;
        }
        if (ad_counter==1){//Displays a Vungle ad

            VunglePub.displayAdvert();
        }

        ad_counter++;




        StopMusic();
        state=GAMEOVER;




        // Field width is the smaller of W/1.5 and 250dp, e.g. W=1280 at density 2 gives min(853,
        // 500)=500 pixels, placed at 68% height just under the prompt drawn at 65%.
        highscoreManager.AddName_Editview((((int) (ScreenWidth() / 1.5f)<dpToPx(250))? (int) (ScreenWidth() / 1.5f):dpToPx(250)), getResources().getString(R.string.Default_topscore_name), (int) (ScreenHeight() * 0.68f));
    }

    /**
     * Reloads the stored scores each time so a newly saved score shows up.
     */
    public void OpenHighscores(){

        state=HIGHSCORES;
        highscore_list=highscoreManager.load_localscores();

    }


    /**
     * x is random across the screen minus half the sprite width, so the bubble's centre falls
     * between 0 and the screen width; the sprite is a 50/50 pick.
     */
    public void createBubble(float y){
        if (Math.random()>0.5){
            bubbles.add(new Instance(bubble_sprite,(float)((Math.random()*ScreenWidth())-bubble_sprite.getWidth()/2), y,this,false));
        }
        else{
            bubbles.add(new Instance(bubble_sprite2,(float)((Math.random()*ScreenWidth())-bubble_sprite2.getWidth()/2), y,this,false));
        }

    }

    /**
     * A stopped MediaPlayer cannot start again without being prepared, so each play releases the
     * old player and creates a new one; this also restarts the track from the beginning.
     */
    public void PlayMusic(){
        if (!music_muted&&state==GAMEPLAY) {
            if (music!=null) music.release();
            music = MediaPlayer.create(activity, R.raw.music);
            music.setVolume(0.4f, 0.4f);
            music.start();
            music.setLooping(true);
        }
    }
    public void StopMusic(){
        if (music!=null)   music.stop();

    }

    /**
     * Unmuting restarts music only when not paused, and PlayMusic's own state check keeps it
     * silent outside gameplay.
     */
    public void toggleMusic(){
        if (music_muted){
            music_muted=false;
            btn_music_mute.sprite=music_on;
            if (!pause) PlayMusic();
        }
        else{
            music_muted=true;
            btn_music_mute.sprite=music_off;
            StopMusic();
        }
    }
    public void toggleSoundFx(){
        if (sound_muted){
            sound_muted=false;
            btn_sound_mute.sprite=sound_on;
        }
        else{
            sound_muted=true;
            btn_sound_mute.sprite=sound_off;
        }
    }
    /**
     * Only acts in gameplay, so the onPause call does nothing on menu screens; the pause button
     * then shows the play sprite.
     */
    public void pause(){
        if (state==GAMEPLAY) {
            pause=true;
            StopMusic();
            btn_pause.sprite=play_btn_sprite;
        }
    }

    /**
     * Has no state check of its own; PlayMusic's check keeps music off outside gameplay.
     */
    public void unPause(){
        pause=false;
        btn_pause.sprite=pause_btn_sprite;
        if (!music_muted) PlayMusic();
    }

    public void togglePause(){

        if (state==GAMEPLAY) {
            if (pause) unPause();
            else pause();
        }
    }

    /**
     * Opens this app's store page by package name and shows a toast when no installed app can
     * handle the market link.
     */
    public void Rate(){
        Uri uri = Uri.parse("market://details?id="+getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getResources().getString(R.string.unable_to_reach_market), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Background first, then the current state's content, then the mute buttons on top in every
     * state, and finally the base class drawing.
     */
    public void Draw(Canvas canvas) {
        renderBackground(canvas);

        if (state==MENU){



            btn_Highscores.draw(canvas);
            btn_Exit.draw(canvas);
            btn_Play.draw(canvas);
            btn_rate.draw(canvas);






            //Title
            canvas.drawText(getResources().getString(R.string.app_name), ScreenWidth()/2-Title_Paint.measureText(getResources().getString(R.string.app_name))/2, (float) (ScreenHeight() * 0.25), Title_Paint);


        }
        else if (state==GAMEPLAY){


            fishManager.drawObjects(canvas);

                // Score text is centred by subtracting half its measured width, at 35% of the
                // screen height.
                canvas.drawText(""+score, ScreenWidth()*0.5f-Score_Paint.measureText(""+score)/2, ScreenHeight() * 0.35f, Score_Paint);


            // Tap-to-start takes priority over the paused message, and only one of them is drawn.
            if (notstarted){
                canvas.drawText(getResources().getString(R.string.Tap_to_start), ScreenWidth()/2-Instruction_Paint.measureText(getResources().getString(R.string.Tap_to_start))/2, (float) (ScreenHeight() * 0.5), Instruction_Paint);
                canvas.drawText(getResources().getString(R.string.Tap_to_start2), ScreenWidth()/2-Instruction_Paint.measureText(getResources().getString(R.string.Tap_to_start2))/2, (float) (ScreenHeight() * 0.6), Instruction_Paint);

            }
            else if (pause){
                canvas.drawText(getResources().getString(R.string.Paused), ScreenWidth()/2-Instruction_Paint.measureText(getResources().getString(R.string.Paused))/2, (float) (ScreenHeight() * 0.5), Instruction_Paint);
            }


            btn_pause.draw(canvas);


        }
        else if (state==HIGHSCORES){

            btn_Home.draw(canvas);

            canvas.drawText(getResources().getString(R.string.Highscores), ScreenWidth()/2-Title_Paint.measureText(getResources().getString(R.string.Highscores))/2, (float) (ScreenHeight() * 0.25), Title_Paint);

            if (highscore_list!=null){

                for (int i=0; i<highscore_list.length; i++){

                    // Rows start at 35% height and step 1.5 times the text size; with W=1280 and
                    // size 40 the rows sit at 252, 312, ..., names at x=320 and scores at x=853.
                    canvas.drawText(highscore_list[i].hiscorename, ScreenWidth()/2-ScreenWidth()/4, ScreenHeight()*0.35f+i*SubTitle_Paint.getTextSize()*1.5f, SubTitle_Paint);
                    canvas.drawText(""+highscore_list[i].highscore, ScreenWidth()/2+ScreenWidth()/6, ScreenHeight()*0.35f+i*SubTitle_Paint.getTextSize()*1.5f, SubTitle_Paint);



                }

            }

        }
        else if (state==GAMEOVER){

            btn_facebook.draw(canvas);
            btn_Home.draw(canvas);
            btn_Replay.draw(canvas);



            canvas.drawText(getResources().getString(R.string.game_over), ScreenWidth()/2-Title_Paint.measureText(getResources().getString(R.string.game_over))/2, (float) (ScreenHeight() * 0.25), Title_Paint);
            canvas.drawText(""+score, ScreenWidth()/2-Score_Paint.measureText(""+score)/2, (float) (ScreenHeight() * 0.45), Score_Paint);
            canvas.drawText(getResources().getString(R.string.Enter_highscore_comment), ScreenWidth()/2-SubTitle_Paint.measureText(getResources().getString(R.string.Enter_highscore_comment))/2, (float) (ScreenHeight() * 0.65), SubTitle_Paint);






        }



        btn_sound_mute.draw(canvas);
        btn_music_mute.draw(canvas);

        super.Draw(canvas);
    }
    public void renderBackground(Canvas canvas) {
        Bitmap bm=BitmapFactory.decodeResource(getResources(), R.drawable.background);
        // Maps the 1280x720 region of the bitmap onto the whole screen, stretching to any aspect
        // ratio.
        canvas.drawBitmap(bm,new Rect(0,0,1280,720),new RectF(0,0,ScreenWidth(),ScreenHeight()),null);
    }


    /**
     * Builds a strip whose top edge is sand_height dp at the left and 0.7 of that at the right,
     * e.g. 100 and 70 pixels at density 2, closed along the bottom edge.
     */
    public void drawSand(Canvas canvas){
        Path sand_path=new Path();
        sand_path.reset(); // only needed when reusing this path for a new build
        sand_path.moveTo(0, ScreenHeight()-dpToPx(sand_height));
        sand_path.lineTo(ScreenWidth(),ScreenHeight()-dpToPx(sand_height)*0.7f);
        sand_path.lineTo(ScreenWidth(),ScreenHeight());
        sand_path.lineTo(0,ScreenHeight());
        canvas.drawPath(sand_path, Sand_shader );
    }


    //pass the activity result on to the highscore manager
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result so the high-score manager can finish flows it started in other
        // activities.
        highscoreManager.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The manager and the video ad SDK are each told about the resume after the activity's own
        // handling.
        highscoreManager.onResume();
        VunglePub.onResume();

    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the high-score manager keep its state; the same bundle comes back to its
        // constructor in onCreate.
        highscoreManager.onSaveInstanceState(outState);


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();



    }

    @Override
    public void onPause(){
        super.onPause();
        // pause() only acts in gameplay, so leaving the app mid-game freezes it and stops the
        // music.
        VunglePub.onPause();
       pause();
        highscoreManager.onPause();


    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        highscoreManager.onDestroy();
        // Releases both audio objects; each is checked for null because neither exists until Start
        // runs.
        if (sp!=null) sp.release();
        if (music!=null) music.release();

    }


    }
