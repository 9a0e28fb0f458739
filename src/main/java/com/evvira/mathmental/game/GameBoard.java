package com.evvira.mathmental.game;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ShareActionProvider;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.BaseGameUtils;
import com.evvira.mathmental.R;
import com.evvira.mathmental.adapters.GridViewAdapter;
import com.evvira.mathmental.fragments.VictoryFragment;
import com.evvira.mathmental.helpers.Music;
import com.evvira.mathmental.listeners.GlobalLayoutListener;
import com.evvira.mathmental.listeners.GridListener;

/**
 * General game logic class. Gets the MathGame object stored as mGame.
 *
 */
public class GameBoard extends AppCompatActivity
        implements GlobalLayoutListener.LayoutCompleteInterface,
        ShareActionProvider.OnShareTargetSelectedListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = GameBoard.class.getSimpleName();

    public static final String EXPLICIT_SIGN_OUT_STATE = "SignOutState";
    public static final String NUMBER_MOVES = "numberMoves";

    private static final String IS_VICTORIOUS_TAG = "isVictorious";
    private static final String SOUND_SETTING = "sound";

    /** Tile movement animation */
    private Animation mTileUpMovementAnim,
            mTileDownMovementAnim,
            mTileLeftMovementAnim,
            mTileRightMovementAnim;
    /** Directional animation */
    private Animation mLeftIn,
            mLeftOut,
            mRightIn,
            mRightOut,
            mUpIn,
            mUpOut,
            mDownIn,
            mDownOut;
    /**
     * Overlay animations moving the operator icons to the new tile
     */
    private Animation mOverLayIn, mOverLayOut;
    /**
     * Overlay animation played on an invalid move
     */
    private Animation mOverlayInOut;
    /**
     * Squiggly animation displayed when dividing by zero.
     */
    private Animation mErrorSquiggle;

    /** Default value of victory */
    private static final boolean IS_VICTORIOUS = false;

    private GridViewAdapter mGridAdapter;
    private ShareActionProvider mShareActionProvider;
    private Intent mShareIntent;

    private Drawable mNormtoPlayingBackground, mPlayingtoNormBackground;
    private PlayerScore mPlayerScore;
    private FragmentManager mFragmentManager;
    private VictoryFragment mFragment;
    private GestureDetectorCompat mGestureDetector;
    private float mXDifference, mYDifference, mCurrentTileValue,
            mPlayingTileValue, scale;
    private Music mMusic;
    private MathGame mGame;
    private GridView mGrid;
    private int mGestureThreshold,
            mFlingVelocity, mResultCode,
            mRequestCode;
    private Intent mIntent;
    private Bundle mBundle;
    private int mNextTileVal, mNumMoves = 0, mDistance = 0,
            mNextPlayingIndex, mDragTileIndex,
            mCurrentPlayingTileIndex,
            mTargetValue, mNumRows;
    private boolean mMusicOn = true;
    private TextView mNumMovesView, mTempTextView,
            mTargetView, mUpperBoundView,
            mLowerBoundView, mTextViewTemp;
    private RelativeLayout mIcons;
    private ViewTreeObserver vto;
    private TextSwitcher mNextPlayingTile, mCurrentPlayingTile;
    private TextSwitcher[][] mColumns, mRows;
    private TransitionDrawable mTransitionNormToPlay, mTransitionPlayToNorm;
    private SharedPreferences mSavedData;
    private GoogleApiClient mGoogleApiClient;

    private MenuItem mSignInBtn, mSignOutBtn;
    private boolean mExplicitSignOut, mResolvingError;
    private int mSettingDifficulty;

    int mGridHeight, mGridParentHeight;
    private float mIconYStep, mGridXPos;

    private static final int REQUEST_ACHIEVEMENTS = 111;
    public static final String STATE_RESOLVING_ERROR = "resolving_error";

    /** Sign-in helper variables */
    private static int RC_SIGN_IN = 9001;
    boolean mInSignInFlow = false;  // set to true when you're in the middle of the
    // sign in flow, to know you should not attempt
    // to connect in onStart()

    /** Minimum gesture distance in dp */
    private static final float GESTURE_THRESHOLD_DP = 16.0f;
    private boolean mVictorious = IS_VICTORIOUS;
    private boolean mResolvingConnectionFailure = false;
    private boolean mAutoStartSignInflow = true;
    private boolean mSignInClicked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_board);

        /**
         * Lock screen to portrait only when the resources require it.
         */
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Instantiate ActionBar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        /**
         * Get difficulty setting from preferences
         */
        final SharedPreferences settings =
                PreferenceManager.getDefaultSharedPreferences(this);
        try {
            // A missing stored value falls back to the default_difficulty string. A value that
            // does not parse as an integer falls back to 1.
            mSettingDifficulty = Integer.parseInt(
                    settings.getString(getResources().getString(R.string.preference_difficulty_key),
                            getResources().getString(R.string.default_difficulty)));
        }
        catch (Exception e) {
            mSettingDifficulty = 1;
        }

        /** Get Music Preference */
        mMusicOn = Boolean.parseBoolean(settings.getString(SOUND_SETTING, "true"));

        /**
         * MathGame management using Saved Instance State when coming back
         * to the game from another Activity or started after creation.
         */
        if (savedInstanceState != null) {
            mCurrentPlayingTileIndex = savedInstanceState.getInt("playingTileIndex");
            mTargetValue = savedInstanceState.getInt("targetValue");
            mNumMoves = savedInstanceState.getInt(NUMBER_MOVES);
            mExplicitSignOut = savedInstanceState.getBoolean(EXPLICIT_SIGN_OUT_STATE);
            // Restores the board from the keys written in onSaveInstanceState, so the key strings
            // must match there. setNumbers below then applies the same tile array again.
            mGame = new MathGame(mSettingDifficulty,
                    mTargetValue,
                    mCurrentPlayingTileIndex,
                    savedInstanceState.getFloatArray("tileNumbers"));
            mGame.setMovesAlreadyAdded(savedInstanceState.getInt("movesAlreadyAdded"));
            mGame.setNumbers(savedInstanceState.getFloatArray("tileNumbers"));
        } else {
            mGame = new MathGame(mSettingDifficulty);
        }

        // Get height of action bar at runtime
        TypedArray styledAttributes =
                getTheme().obtainStyledAttributes(
                        new int[]{android.R.attr.actionBarSize});
        int actionBarSize = (int) styledAttributes.getDimension(0, 0);
        styledAttributes.recycle();

        /**
         * Grid gestureDetector and adapter setup
         */
        mGrid = findViewById(R.id.gridview);
        // Three columns: the edge checks in MyGestureListener (index % 3, index >= 3, index < 12)
        // and the size of mColumns all assume this width.
        mGrid.setNumColumns(3);
        mGrid.setBackgroundColor(getResources().getColor(R.color.color_grid));
        mGrid.setScrollContainer(false);
        mGridAdapter = new GridViewAdapter(this,
                mGame.getNumbers(), mGame.getCurrentPlayingIndex(),
                getWindowManager().getDefaultDisplay().getHeight(), actionBarSize);

        mGrid.setAdapter(mGridAdapter);
        mIcons = findViewById(R.id.calculation_icons);

        // Obtain target, bound, and move counter views
        mNumMovesView = findViewById(R.id.move_counter);
        mLowerBoundView = findViewById(R.id.view_lower_bound);
        mTargetView = findViewById(R.id.view_target_value);
        mUpperBoundView = findViewById(R.id.view_upper_bound);

        mNumMovesView.setText(mNumMoves + "");
        // The restored target is replaced by the value the game reports, so the views and
        // PlayerScore below use mGame's value.
        mTargetValue = mGame.getTargetValue();
        mTargetView.setText(mTargetValue + "");
        mLowerBoundView.setText(mGame.getLowerBound() + "");
        mUpperBoundView.setText(mGame.getUpperBound() + "");

        vto = mGrid.getViewTreeObserver();
        // Only the outer arrays are sized here, and they are handed to GlobalLayoutListener with
        // their inner arrays unfilled. There are 3 columns to match setNumColumns(3).
        mRows = new TextSwitcher[mGame.getNumRows()][];
        mColumns = new TextSwitcher[3][];
        for (int i = 0; i < 3; i++) {
            mColumns[i] = new TextSwitcher[mGame.getNumRows()];
        }
        vto.addOnGlobalLayoutListener(
                new GlobalLayoutListener(this, mGrid, mRows, mColumns));
        mGestureDetector = new GestureDetectorCompat(this, new MyGestureListener());

        /**
         * Instantiate PlayerScore to handle Achievements, Leaderboards,
         * submitScore, highest average saved, total moves saved, etc.
         */
        mGoogleApiClient = new GoogleApiClient.Builder(this, this, this)
                .addApi(Games.API)
                .build();
        mSavedData = getPreferences(Context.MODE_PRIVATE);
        // Running totals use the same keys that onStop and onSaveInstanceState write. All of them
        // start at 0 on first launch.
        int moves = mSavedData.getInt("totalMoves", 0);
        int games = mSavedData.getInt("totalGames", 0);
        float highAve = mSavedData.getFloat("highestAverage", 0);
        mPlayerScore = new PlayerScore(mGoogleApiClient,
                getString(R.string.leaderboard_id_easy),
                getString(R.string.leaderboard_id_normal),
                getString(R.string.leaderboard_id_difficult),
                games, moves, highAve, mTargetValue, mSettingDifficulty);
    }

    /**
     * Callback method from GlobalLayoutListener for any additional grid views that
     * depends upon complete load of the grid.
     * This method sets up the following UI elements requiring grid:
     * mCurrentPlayingTile, mCurrentTileValue, mTargetView, mIcons params
     * mIcons X and Y values (initial animation)
     * mIcons X and Y values (fade animation)
     */
    @Override
    public void layoutCompleteSetup() {
        /**
         * Set up current target tile and update target view to correspond
         */
        mCurrentPlayingTileIndex = mGame.getCurrentPlayingIndex();
        // Runs only after the grid has laid out its children. Before that, getChildAt returns null
        // and the sizes read below would be zero.
        mCurrentPlayingTile = (TextSwitcher) mGrid.getChildAt(mCurrentPlayingTileIndex);
        mTempTextView = (TextView) mCurrentPlayingTile.getCurrentView();
        mTempTextView.setTextColor(getResources().getColor(R.color.color_text_playing));
        mTargetView.setText(mTempTextView.getText());

        /**
         * Relative layout icons for in-progress equations adjusted to match the
         * width and height of first grid tile using layouts.
         */
        ViewGroup.LayoutParams iconParams = mIcons.getLayoutParams();
        iconParams.width = mCurrentPlayingTile.getWidth();
        iconParams.height = mCurrentPlayingTile.getHeight();
        mIcons.setLayoutParams(iconParams);

        mGridHeight = mGrid.getMeasuredHeight();
        FrameLayout gridParent = findViewById(R.id.grid_parent);
        gridParent.setForegroundGravity(Gravity.CENTER);
        mGridParentHeight = gridParent.getHeight();
        // The integer halves of each height give the grid's top offset inside its centred parent:
        // a parent of 1000 and a grid of 800 give 500 - 400 = 100. Each half truncates separately
        // for odd heights.
        mIconYStep = mGridParentHeight / 2 - mGridHeight / 2;
        mGridXPos = mGrid.getX();
        // Places the icon overlay on the playing tile, shifted right by how much the tile is wider
        // than the grid_tile_width dimension, plus the grid's own X offset in its parent.
        mIcons.setX(mCurrentPlayingTile.getX()
                + (mCurrentPlayingTile.getWidth()
                - getResources().getDimension(R.dimen.grid_tile_width)) + mGridXPos);
        mIcons.setY(mCurrentPlayingTile.getY() + mIconYStep);

        vto = null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate menu resource file
        getMenuInflater().inflate(R.menu.action_bar_menu, menu);

        // Get the menu item for sharing
        MenuItem item = menu.findItem(R.id.action_share);

        // Instantiate the ShareActionProvider
        mShareIntent = new Intent(Intent.ACTION_SEND);
        mShareIntent.setType("text/plain");
        mShareActionProvider =
                updateShareIntent((ShareActionProvider) MenuItemCompat.getActionProvider(item));

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        /***********************************************************************
         * GOOGLE PLAY GAME SERVICES SETUP                                     *
         * make sure to enable the right menu items based on the user's status *
         ***********************************************************************/
        mSignInBtn = menu.findItem(R.id.sign_in);
        mSignOutBtn = menu.findItem(R.id.sign_out);
        // The sign-in item is shown only after an explicit sign out. Before this runs, the items
        // are null and signInVisible does nothing.
        signInVisible(mExplicitSignOut);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            case R.id.sign_in:
                // Start the sign-in flow
                mExplicitSignOut = false;
                mSignInClicked = true;
                signIn();

                return true;

            case R.id.sign_out:
                // Sign out
                mExplicitSignOut = true;
                mSignInClicked = false;
                signOut();
                signInVisible(true);
                if (!isConnected())
                    Toast.makeText(this,
                            getString(R.string.message_signed_out),
                            Toast.LENGTH_SHORT).show();

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * On victory the text reports the move count, bounds and average moves. Otherwise it shares
     * the current target text. The same intent is updated in place, so each call overwrites the
     * previous extras. The provider is returned so callers can store it back.
     */
    private ShareActionProvider updateShareIntent(ShareActionProvider provider) {
        if (mVictorious) {
            mShareIntent.putExtra(Intent.EXTRA_TEXT,
                    getResources().getString(R.string.share_message_victory,
                            mNumMoves,
                            mGame.getLowerBound(),
                            mGame.getUpperBound(),
                            mPlayerScore.getAverageMoves()+""));
        }  else {
            mShareIntent.putExtra(Intent.EXTRA_TEXT,
                    getResources().getString(R.string.share_message_game,
                            mNumMoves,
                            mGame.getLowerBound(),
                            mGame.getUpperBound(),
                            mTargetView.getText()));
        }
        mShareIntent.putExtra(Intent.EXTRA_TITLE,
                getResources().getString(R.string.share_title));
        provider.setShareIntent(mShareIntent);
        return provider;
    }

    @Override
    public boolean onShareTargetSelected(ShareActionProvider source, Intent intent) {
        return false;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Touch input and the overlay listener are attached only while no victory fragment is
        // visible, so a won board stays frozen after resuming.
        if (mFragment == null ? true : !mFragment.isVisible()) {
            mGrid.setOnTouchListener(new GridListener(mGestureDetector));
            mOverLayOut.setAnimationListener(new OverlayListener());
        }
        // The provider exists only after onCreateOptionsMenu has run. The share text is refreshed
        // with the current move count.
        if (mShareActionProvider != null) {
            mShareActionProvider.setOnShareTargetSelectedListener(this);
            mShareActionProvider = updateShareIntent(mShareActionProvider);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mGrid.setOnTouchListener(null);
        mOverLayOut.setAnimationListener(null);
        if (mShareActionProvider != null)
            mShareActionProvider.setOnShareTargetSelectedListener(null);
    }

    /**
     * Sets the menu item access based on sign in of google play game services.
     * Visible? Enable sign in and disable sign out.
     * Otherwise enable sign out and disable sign in.
     *
     * @param visible true to show the sign in item and hide the sign out item.
     */
    private void signInVisible(boolean visible) {
        if (mSignOutBtn != null && mSignInBtn != null) {
            if (visible) {
                mSignInBtn.setVisible(true);
                mSignOutBtn.setVisible(false);
            } else {
                mSignInBtn.setVisible(false);
                mSignOutBtn.setVisible(true);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // No reconnection happens after an explicit sign-out or while the sign-in flow is in
        // progress.
        if (mGoogleApiClient != null && !mInSignInFlow && !mExplicitSignOut) {
            mGoogleApiClient.connect();
        }

        // Computed only while any of these is still 0, which holds on the first start and after
        // onDestroy resets them.
        if (scale == 0 || mGestureThreshold == 0 || mFlingVelocity == 0) {
            // Other objects
            scale = getResources().getDisplayMetrics().density;
            // Converts 16 dp to pixels and rounds: density 2.0 gives 32.5, truncated to 32.
            mGestureThreshold = (int) (GESTURE_THRESHOLD_DP * scale + 0.5f);

            // Others
            mFlingVelocity =
                    ViewConfiguration.get(this).getScaledMinimumFlingVelocity();
        }
        // Other music, objects, and views
        mMusic = new Music(this, mMusicOn);
        // Music, drawables and animations are rebuilt on every start because onStop releases and
        // nulls them.
        mNormtoPlayingBackground =
                getResources().getDrawable(R.drawable.tiles_normal_to_playing);
        mPlayingtoNormBackground =
                getResources().getDrawable(R.drawable.tiles_playing_to_normal);

        mTileUpMovementAnim = AnimationUtils.loadAnimation(this, R.anim.animator_tile_up_movement);
        mTileDownMovementAnim = AnimationUtils.loadAnimation(this, R.anim.animator_tile_down_movement);
        mTileRightMovementAnim = AnimationUtils.loadAnimation(this, R.anim.animator_tile_right_movement);
        mTileLeftMovementAnim = AnimationUtils.loadAnimation(this, R.anim.animator_tile_left_movement);

        mLeftIn = AnimationUtils.loadAnimation(this, R.anim.text_slide_in_left);
        mLeftOut = AnimationUtils.loadAnimation(this, R.anim.text_slide_out_left);
        mRightIn = AnimationUtils.loadAnimation(this, R.anim.text_slide_in_right);
        mRightOut = AnimationUtils.loadAnimation(this, R.anim.text_slide_out_right);
        mUpIn = AnimationUtils.loadAnimation(this, R.anim.text_slide_in_up);
        mUpOut = AnimationUtils.loadAnimation(this, R.anim.text_slide_out_up);
        mDownIn = AnimationUtils.loadAnimation(this, R.anim.text_slide_in_down);
        mDownOut = AnimationUtils.loadAnimation(this, R.anim.text_slide_out_down);

        // onResume attaches OverlayListener to mOverLayOut. This relies on onStart running first
        // and reloading it.
        mOverLayIn = AnimationUtils.loadAnimation(this, R.anim.overlay_in);
        mOverLayOut = AnimationUtils.loadAnimation(this, R.anim.overlay_out);
        mOverlayInOut = AnimationUtils.loadAnimation(this, R.anim.overlay_in_out);

        mErrorSquiggle = AnimationUtils.loadAnimation(this, R.anim.error_squiggle);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stats are written here only while connected. onSaveInstanceState writes them
        // unconditionally.
        if (isConnected()) {
            mGoogleApiClient.disconnect();
            SharedPreferences.Editor editor = mSavedData.edit();
            editor.putInt("totalGames", mPlayerScore.getTotalGames())
                    .putInt("totalMoves", mPlayerScore.getTotalMoves())
                    .putFloat("highestAverage", mPlayerScore.getHighestAverage())
                    .apply();
        }
        // mMusic is nulled so that onDestroy skips its own release once onStop has run.
        mMusic.releaseSounds();
        mMusic = null;
        mTransitionNormToPlay = mTransitionPlayToNorm = null;
        mTileUpMovementAnim = mTileDownMovementAnim =
                mTileRightMovementAnim = mTileLeftMovementAnim = null;
        mNormtoPlayingBackground = mPlayingtoNormBackground = null;
        mLeftIn = mLeftOut = mRightIn = mRightOut = mUpIn = mUpOut = mDownIn = mDownOut = null;
        mOverLayIn = mOverLayOut = null;
        mOverlayInOut = null;
        mErrorSquiggle = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A game left unfinished while connected is submitted with false.
        if (!mVictorious && isConnected())
            mPlayerScore.submitScore(false);
        if (mFragmentManager != null && mFragment != null)
            if (mFragment.isVisible()) {
                mFragmentManager.beginTransaction().remove(mFragment).commit();
                mFragment.onDestroy();
            }
        mSavedData = null;
        mShareIntent = null;
        mShareActionProvider = null;

        mShareIntent = null;
        mShareActionProvider = null;
        mGrid = null;
        mGridAdapter = null;
        mCurrentPlayingTile = mNextPlayingTile = null;
        mTextViewTemp = null;
        mNumMovesView = mTempTextView = mTargetView =
                mLowerBoundView = mUpperBoundView = null;
        mRows = mColumns = null;
        mIcons = null;
        vto = null;
        if (mMusic != null) {
            mMusic.releaseSounds();
            mMusic = null;
        }
        mMusicOn = false;
        mGame = null;
        mSavedData = null;
        mPlayerScore = null;
        mFragmentManager = null;
        mFragment = null;
        mGestureDetector = null;
        // Zeroing scale, mGestureThreshold and mFlingVelocity makes onStart recompute them.
        mXDifference = mYDifference = mCurrentTileValue = mPlayingTileValue = scale = 0;
        mCurrentPlayingTileIndex = mNextPlayingIndex = mTargetValue = mNumRows = mNextTileVal =
                mNumMoves = mDistance = mDragTileIndex = mSettingDifficulty =
                        mGestureThreshold = mFlingVelocity = mGridHeight =
                                mGridParentHeight = 0;
        mIconYStep = mGridXPos = 0;
        mResolvingError = false;
        mBundle = null;
        if (mVictorious) finish();
        mVictorious = IS_VICTORIOUS;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Save current grid values and game specific data
        mSavedData.edit()
                .putInt("totalGames", mPlayerScore.getTotalGames())
                .putInt("totalMoves", mPlayerScore.getTotalMoves())
                .putFloat("highestAverage", mPlayerScore.getHighestAverage())
                .apply();
        // Sized for 15 tiles, 3 columns by 5 rows. Every tile text read here must parse as a
        // float, or parseFloat throws NumberFormatException.
        float[] numbers = new float[15];
        int children = mGrid.getChildCount();
        if (children > 0) {
            for (int s = 0; s < children; s++) {
                TextSwitcher tempSwitcher = (TextSwitcher) mGrid.getChildAt(s);
                TextView tempView = (TextView) tempSwitcher.getCurrentView();
                numbers[s] = Float.parseFloat(tempView.getText().toString());
            }
        }
        savedInstanceState.putBoolean(EXPLICIT_SIGN_OUT_STATE, mExplicitSignOut);
        savedInstanceState.putFloatArray("tileNumbers", numbers);
        savedInstanceState.putInt("playingTileIndex", mGame.getCurrentPlayingIndex());
        savedInstanceState.putInt("targetValue", mGame.getTargetValue());
        savedInstanceState.putInt(NUMBER_MOVES, mNumMoves);
        savedInstanceState.putInt("movesAlreadyAdded", mGame.getMovesAlreadyAdded());
        savedInstanceState.putBoolean(STATE_RESOLVING_ERROR, mResolvingError);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Calculates the next value for the current MathGame
     *
     * @param calc  integer specifying the type of calculation being done
     *              used in mGame.calculateNewValue
     * @param newTile TextSwitcher for the tile being calculated
     * @param currentTile TextSwitcher for the current tile displaying the
     *                    next operation value
     * @return float new value of the playing tile
     */
    private float updatePlayingTile(
            int calc, TextSwitcher newTile, TextSwitcher currentTile) {
        // Non-playing tiles hold whole numbers and are parsed as int. The playing tile was written
        // from a float and is parsed as float.
        mTextViewTemp = (TextView) newTile.getCurrentView();
        mNextTileVal = Integer.parseInt(
                mTextViewTemp.getText().toString());
        mTextViewTemp = (TextView) currentTile.getCurrentView();
        mCurrentTileValue = Float.parseFloat(
                mTextViewTemp.getText().toString());

        // calc selects the operation by direction: 1 left, 0 right, 2 up, 3 down.
        mPlayingTileValue =
                mGame.calculateNewValue(mCurrentTileValue, mNextTileVal, calc);
        return mPlayingTileValue;
    }

    /**
     * Setter method for assigning the new tile. Includes the operator icon
     * starting out and target number updated.
     * @param newIndex integer index in grid TextSwitcher array for new tile.
     * @param newTile TextSwitcher next tile to assign to current.
     */
    private void setNewTileValues(int newIndex, TextSwitcher newTile) {
        mCurrentPlayingTileIndex = newIndex;
        mCurrentPlayingTile = newTile;
        // mCurrentPlayingTile must be set before this animation starts.
        // OverlayListener.onAnimationEnd reads it to move the icons onto the new tile and then
        // plays mOverLayIn.
        mIcons.startAnimation(mOverLayOut);
        mTempTextView = (TextView) mNextPlayingTile.getCurrentView();
        mTempTextView.setTextColor(getResources().getColor(R.color.color_text_playing));
        mTargetView.setText(mTempTextView.getText());
    }

    /**
     * Validates the current game state and checks for achievements and
     * player stats victories and leaderboard status.
     */
    private void checkAchievements() {
        // Achievements are checked only while connected.
        if (isConnected() && mPlayerScore != null)
            mPlayerScore.checkAchievements(
                    mPlayingTileValue, mNumMoves, mVictorious);
    }

    /**
     * Victory Checker.
     * If player has won the game then achievement, score and display the
     * fragment.
     * Otherwise continue on with the current game without tampering.
     */
    private void checkVictory() {
        /* Always check achievements before looking for a victory */
        checkAchievements();
        if (mGame.checkVictory()) {
            mVictorious = true;
            mPlayerScore.submitScore(true);
            displayVictoryFragment();
        } /* If player has not won, continue current game. */
    }

    /**
     * Displays the victory fragment to congratulate the winner and
     * allow them to share via social media or start a new game.
     */
    private void displayVictoryFragment() {
        // Touch is removed and the detector nulled so no more gestures reach the board while the
        // victory screen shows.
        mGrid.setOnTouchListener(null);
        mGestureDetector = null;
        mBundle = new Bundle();
        mBundle.putInt("numMoves", mNumMoves);
        mBundle.putFloat("numMovesAverage", mPlayerScore.getAverageMoves());
        mBundle.putBoolean(IS_VICTORIOUS_TAG, false);
        mFragmentManager = getFragmentManager();
        // The fragment instance is reused across victories, and its arguments are replaced each
        // time.
        if (mFragment == null) {
            mFragment = new VictoryFragment();
        }
        mFragment.setArguments(mBundle);
        // Added to the back stack so that Back pops the fragment.
        mFragmentManager.beginTransaction()
                .replace(android.R.id.content, mFragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Increases the number of moves typically after valid moves.
     * Used to keep track of score and update the views for moves on each
     * valid move made by the player.
     */
    private void countMoves() {
        mNumMoves++;
        mNumMovesView.setText(mNumMoves + "");
    }

    /**
     * Animates the tile colors for the next current tile (change to target)
     * and current tile (change to normal)
     * @param current TextSwitcher for the tile that was previously current
     * @param next TextSwitcher for the tile that is becoming the new current tile
     * @param movement Animation for the direction of the tile relative to the
     *                 current tile as specified from the drag
     */
    private void animateTileColors(TextSwitcher current,
                                   TextSwitcher next, Animation movement){
        current.startAnimation(movement);
        // Both drawables must be TransitionDrawable resources, or these casts throw
        // ClassCastException. The incoming tile fades to the playing background over 800 ms, and
        // the outgoing tile gets the reverse drawable reset to its first layer.
        mTransitionNormToPlay = (TransitionDrawable) mNormtoPlayingBackground;
        mTransitionPlayToNorm = (TransitionDrawable) mPlayingtoNormBackground;
        next.setBackground(mTransitionNormToPlay);
        mTransitionNormToPlay.startTransition(800);
        current.setBackground(mTransitionPlayToNorm);
        mTransitionPlayToNorm.resetTransition();
    }

    /**
     * Recursive adder to calculate the distance from a number on the grid.
     * @param position integer position that is stepped until it falls below bound
     * @param bound integer bound the stepped position is compared against
     * @param step integer value for the amount of change for each recursive call.
     * @param dist integer designating the distance for this calculation
     * @return integer number of steps added to dist
     */
    private int distanceFrom(int position, int bound, int step, int dist) {
        // Counts how many times step can be added to position before position drops below bound,
        // starting the count at dist. Callers use it as integer division: distanceFrom(7, 3, -3, 0)
        // steps 7→4→1 and returns 2, the row of index 7. With bound 0 and step -1 it returns
        // position + 1 + dist, so a start of -1 yields the column itself. When position already
        // starts below bound, dist comes back unchanged.
        if (position < bound) {
            if (dist != 0)
                return dist;
            else return 0;
        } else
            return distanceFrom(position + step, bound, step, dist + 1);
    }

    /**
     * Updates the tile being dragged based on swipe direction
     * @param dir integer specifying the direction of the swipe: 0-1 rows,
     *            anything else columns
     * @param num String value of the number to apply to the tile in question
     * @param animation Animation for the tile in question
     * @param move Index of the row or column
     * @param tile Index of the tile inside the row or column
     */
    private void updateDragTile(int dir, String num, Animation animation, int move, int tile) {
        // Directions 0 and 1 address mRows, and any other value addresses mColumns. The text
        // colour is reset because the slot may still carry the playing tile's colour.
        if (dir != 0 && dir != 1) {
            mColumns[move][tile].setText(num);
            TextView tv2 = (TextView) mColumns[move][tile].getCurrentView();
            tv2.setTextColor(getResources().getColor(R.color.color_text));
            mColumns[move][tile].startAnimation(animation);
        } else {
            mRows[move][tile].setText(num);
            TextView tv1 = (TextView) mRows[move][tile].getCurrentView();
            tv1.setTextColor(getResources().getColor(R.color.color_text));
            mRows[move][tile].startAnimation(animation);
        }
    }

    /**
     * Sets the in and out animations for the given grid.
     * @param type TextSwitcher 2-dimensional row array or column array
     * @param pos Position of the row or column being changed
     * @param in Text slide in animation for the new tile
     * @param out Text slide out animation for the old tile
     */
    private void setAnimations(TextSwitcher[][] type,
                               int pos, Animation in, Animation out) {
        // Every switcher in the chosen row or column gets the same in/out pair, so the whole line
        // slides in the swipe direction.
        for (TextSwitcher tw : type[pos]) {
            tw.setInAnimation(in);
            tw.setOutAnimation(out);
        }
    }


    /**
     * Custom gesture listener for the grid for easy analysis of swipe
     * based puzzling.
     */
    private class MyGestureListener
            extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
            // Start minus end, so a positive X difference means the finger moved left and a
            // positive Y difference means it moved up.
            mXDifference = event1.getX() - event2.getX();
            mYDifference = event1.getY() - event2.getY();
            mCurrentPlayingTileIndex = mGame.getCurrentPlayingIndex();
            mCurrentPlayingTile = (TextSwitcher) mGrid.getChildAt(mCurrentPlayingTileIndex);
            mNumRows = mGame.getNumRows();

            /* Add to movement counter in player stats object*/
            mPlayerScore.addMove();
            // A fling is horizontal only when the X travel is strictly larger. Equal travel falls
            // to the vertical branches, and a fling with no travel changes nothing except the
            // stats count above.
            if (Math.abs(mXDifference) - Math.abs(mYDifference) > 0) {
                if (mXDifference > 0) {
                    // Column 0 is the left edge, so a left move needs index % 3 to be 1 or 2.
                    if (mCurrentPlayingTileIndex % 3 != 0) {
                        countMoves();
                        // Row of the playing tile, which is index / 3: index 7 gives row 2.
                        mDistance = distanceFrom(mCurrentPlayingTileIndex, 3, -3, 0);
                        setAnimations(mRows, mDistance, mRightIn, mLeftOut);
                        mNextPlayingIndex = mGame.getNextPlayIndex(-1);
                        mNextPlayingTile = (TextSwitcher) mGrid.getChildAt(mNextPlayingIndex);

                        animateTileColors(mCurrentPlayingTile, mNextPlayingTile, mTileLeftMovementAnim);

                        // The playing tile's text is written from a float, so it reads like "7.0".
                        // It is therefore parsed with parseFloat, while the other tiles are parsed
                        // with parseInt and must hold whole numbers.
                        mNextPlayingTile.setText(updatePlayingTile(1, mNextPlayingTile, mCurrentPlayingTile) + "");
                        mMusic.playSound(Music.INSTRUMENT_SLIDE);
                        // Update rest of row with new values
                        mDragTileIndex =
                                distanceFrom(mCurrentPlayingTileIndex % 3, 0, -1, -1);
                        // Tiles to the right of the new playing tile slide left by one, each
                        // taking its right neighbour's text. The far-right tile receives
                        // mGame.getEndTileValue(). The walk starts at the old playing tile's
                        // column. From column 1, column 1 takes column 2's text and then column 2
                        // is refilled. From column 2, only column 2 is refilled.
                        while (mDragTileIndex < 3) {
                            if ((mDragTileIndex + 1) % 3 == 0) {
                                /* Far right */
                                updateDragTile(1, mGame.getEndTileValue() + "", mTileLeftMovementAnim,
                                        mDistance, mDragTileIndex);
                            } else {
                                /* Anything other than the right */
                                if (mCurrentPlayingTileIndex % 3 > 0)
                                    mDragTileIndex = 1;
                                mTempTextView = (TextView) mRows[mDistance][mDragTileIndex + 1].getCurrentView();
                                updateDragTile(1, mTempTextView.getText().toString(), mTileLeftMovementAnim,
                                        mDistance, mDragTileIndex);
                            }
                            mDragTileIndex++;
                        }
                        setNewTileValues(mNextPlayingIndex, mNextPlayingTile);
                        checkVictory();
                    } else {
                        // At the edge already, shouldn't do anything
                        mCurrentPlayingTile.startAnimation(mTileLeftMovementAnim);
                        mIcons.startAnimation(mOverlayInOut);
                        mMusic.playSound(Music.INSTRUMENT_ERROR);
                    }
                    mShareActionProvider = updateShareIntent(mShareActionProvider);
                } else if (mXDifference < 0) {
                    // Column 2 is the right edge, so a right move needs column 0 or 1.
                    if ((mCurrentPlayingTileIndex + 1) % 3 != 0) {
                        countMoves();
                        mDistance = distanceFrom(mCurrentPlayingTileIndex, 3, -3, 0);
                        setAnimations(mRows, mDistance, mLeftIn, mRightOut);
                        mNextPlayingIndex = mGame.getNextPlayIndex(1);
                        mNextPlayingTile = (TextSwitcher) mGrid.getChildAt(mNextPlayingIndex);

                        animateTileColors(mCurrentPlayingTile, mNextPlayingTile, mTileRightMovementAnim);
                        mNextPlayingTile.setText(updatePlayingTile(0, mNextPlayingTile, mCurrentPlayingTile) + "");
                        mMusic.playSound(Music.INSTRUMENT_SLIDE);
                        // Update rest of row with new values
                        mDragTileIndex =
                                distanceFrom(mCurrentPlayingTileIndex % 3, 0, -1, 0);
                        // The count starts at column + 1 and is decremented before use, so the
                        // walk runs from the old playing tile's column down to 0. Each tile takes
                        // its left neighbour's text, and column 0 receives
                        // mGame.getEndTileValue(). From column 1, column 1 takes column 0's text,
                        // then column 0 is refilled.
                        while (mDragTileIndex > 0) {
                            mDragTileIndex--;
                            /* Anything other than the left */
                            if (mDragTileIndex > 0) {
                                mTempTextView = (TextView) mRows[mDistance][mDragTileIndex - 1].getCurrentView();
                                updateDragTile(0, mTempTextView.getText().toString(), mTileRightMovementAnim,
                                        mDistance, mDragTileIndex);
                            } else { // Far left
                                updateDragTile(0, mGame.getEndTileValue() + "", mTileRightMovementAnim,
                                        mDistance, mDragTileIndex);
                            }
                        }
                        setNewTileValues(mNextPlayingIndex, mNextPlayingTile);
                        checkVictory();
                    } else {
                        // At the edge already, shouldn't do anything
                        mCurrentPlayingTile.startAnimation(mTileRightMovementAnim);
                        mIcons.startAnimation(mOverlayInOut);
                        mMusic.playSound(Music.INSTRUMENT_ERROR);
                    }
                    mShareActionProvider = updateShareIntent(mShareActionProvider);
                }
            } else if (mYDifference > 0) {
                // Indices 0–2 form the top row, so an up move needs index 3 or more.
                if (mCurrentPlayingTileIndex >= 3) {
                    countMoves();
                    // With a start of column - 1 this returns the column itself: column 0 gives 0,
                    // column 2 gives 2. It selects which mColumns entry slides.
                    mDistance = distanceFrom(mCurrentPlayingTileIndex % 3 - 1, 0, -1, 0);
                    setAnimations(mColumns, mDistance, mDownIn, mUpOut);
                    mNextPlayingIndex = mGame.getNextPlayIndex(-3);
                    mNextPlayingTile = (TextSwitcher) mGrid.getChildAt(mNextPlayingIndex);

                    animateTileColors(mCurrentPlayingTile, mNextPlayingTile, mTileUpMovementAnim);
                    mNextPlayingTile.setText(updatePlayingTile(2, mNextPlayingTile, mCurrentPlayingTile) + "");
                    mMusic.playSound(Music.INSTRUMENT_SLIDE);
                    // Update rest of column with new values

                    mDragTileIndex =
                            distanceFrom(-(mCurrentPlayingTileIndex + 3 + 1), -18, -3, 0);
                    // The count above is the number of rows from the playing tile's row to the
                    // bottom of a 15-tile board: index 3 gives 4, index 6 gives 3, index 12 gives
                    // 1. c starts at mNumRows minus that count, and the update expression
                    // re-derives it after each decrement, so c climbs by one. Each tile takes the
                    // text of the tile below it. With mNumRows 5 and index 6, c runs 2 then 3, and
                    // row 4 is refilled after the loop.
                    for (int c = mNumRows - mDragTileIndex; c < mNumRows - 1; c =
                            mNumRows - mDragTileIndex) {
                        mTempTextView =
                                (TextView) mColumns[mDistance][c + 1].getCurrentView();
                        updateDragTile(2, mTempTextView.getText() + "",
                                mTileUpMovementAnim, mDistance, c);
                        mDragTileIndex--;
                    }
                    updateDragTile(2, mGame.getEndTileValue() + "",
                            mTileUpMovementAnim, mDistance, mNumRows - 1);
                    setNewTileValues(mNextPlayingIndex, mNextPlayingTile);
                    checkVictory();
                } else {
                    // At the edge already, shouldn't do anything
                    mCurrentPlayingTile.startAnimation(mTileUpMovementAnim);
                    mIcons.startAnimation(mOverlayInOut);
                    mMusic.playSound(Music.INSTRUMENT_ERROR);
                }
                mShareActionProvider = updateShareIntent(mShareActionProvider);
            } else if (mYDifference < 0) {
                // Indices 12–14 form the bottom row of the 15-tile board, so a down move needs an
                // index below 12.
                if (mCurrentPlayingTileIndex < 12) {
                    mNextPlayingIndex = mGame.getNextPlayIndex(3);
                    mNextPlayingTile = (TextSwitcher) mGrid.getChildAt(mNextPlayingIndex);
                    mTextViewTemp = (TextView) mNextPlayingTile.getCurrentView();
                    mNextTileVal = Integer.parseInt(mTextViewTemp.getText().toString());
                    // This branch applies calculation 3. A next tile showing 0 is refused before
                    // it reaches mGame.calculateNewValue.
                    if (mNextTileVal != 0) {
                        countMoves();
                        mDistance = distanceFrom(mCurrentPlayingTileIndex % 3 - 1, 0, -1, 0);
                        setAnimations(mColumns, mDistance, mUpIn, mDownOut);

                        animateTileColors(mCurrentPlayingTile, mNextPlayingTile, mTileDownMovementAnim);
                        mNextPlayingTile.setText(updatePlayingTile(3, mNextPlayingTile, mCurrentPlayingTile) + "");
                        mMusic.playSound(Music.INSTRUMENT_SLIDE);

                        // Update rest of column with new values
                        mDragTileIndex = distanceFrom(mCurrentPlayingTileIndex - 3, -3, -3, 0) - 1;
                        // The count above is the playing tile's row: index 6 gives 2. Each tile
                        // from that row up to row 1 takes the text of the tile above it, and row 0
                        // is refilled with mGame.getEndTileValue().
                        while (mDragTileIndex > 0) {
                            mTempTextView = (TextView) mColumns[mDistance][mDragTileIndex - 1].getCurrentView();
                            updateDragTile(3, mTempTextView.getText() + "", mTileDownMovementAnim,
                                    mDistance, mDragTileIndex);
                            mDragTileIndex--;
                        }
                        updateDragTile(3, mGame.getEndTileValue() + "", mTileDownMovementAnim,
                                mDistance, 0);
                        setNewTileValues(mNextPlayingIndex, mNextPlayingTile);
                        checkVictory();
                    } else {
                        // Divide by zero detected
                        mNextPlayingIndex = mGame.getNextPlayIndex(-3);
                        Toast.makeText(GameBoard.this,
                                getResources().getString(R.string.divide_by_zero),
                                Toast.LENGTH_LONG).show();
                        mCurrentPlayingTile.startAnimation(mErrorSquiggle);
                        mIcons.startAnimation(mOverlayInOut);
                        mMusic.playSound(Music.INSTRUMENT_ERROR);
                    }
                } else {
                    // At the edge already, shouldn't do anything
                    mCurrentPlayingTile.startAnimation(mTileDownMovementAnim);
                    mIcons.startAnimation(mOverlayInOut);
                    mMusic.playSound(Music.INSTRUMENT_ERROR);
                }
                mShareActionProvider = updateShareIntent(mShareActionProvider);
            }
            return true;
        }
    }

    /**
     * AnimationListener for the game board
     * Used to maintain current operator icon placement and transitions related
     * to grid interaction and drag events occurring.
     */
    private class OverlayListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
            //Not used
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            mIcons.setX(mCurrentPlayingTile.getX() + mGridXPos);
            mIcons.setY(mCurrentPlayingTile.getY() + mIconYStep);
            mIcons.startAnimation(mOverLayIn);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            //Not used
        }
    }

    /**
     * Sets the resolvingError field to false once the error dialog is
     * dismissed.
     */
    public void onDialogDismissed() {
        mResolvingError = false;
    }

    /**
     * Leaderboard Helper
     * @param view calling view
     */
    public void getLeaderboard(View view) {
        // The leaderboard is chosen by the difficulty read at creation.
        if (isConnected() && mPlayerScore != null)
            startActivityForResult(
                    Games.Leaderboards.getLeaderboardIntent(
                            mGoogleApiClient,
                            mPlayerScore.getLeaderboardId(mSettingDifficulty)),
                    getResources().getInteger(R.integer.request_leaderboard));
        else Toast.makeText(this, getString(R.string.error_sign_in),
                Toast.LENGTH_LONG).show();
    }

    /**
     * Achievement Helper
     * @param view calling view
     */
    public void getAchievments(View view) {
        if (isConnected())
            startActivityForResult(
                    Games.Achievements.getAchievementsIntent(mGoogleApiClient),
                    REQUEST_ACHIEVEMENTS);
        else
            Toast.makeText(this, getResources().getString(R.string.error_sign_in),
                    Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        mRequestCode = requestCode;
        mResultCode = resultCode;
        mIntent = data;

        // Only the sign-in result is handled. Its flags are reset whatever the outcome, so a later
        // failure can start a new resolution.
        if (requestCode == RC_SIGN_IN) {
            mSignInClicked = false;
            mResolvingConnectionFailure = false;
            if (resultCode == RESULT_OK) {
                mGoogleApiClient.connect();
            } else {
                BaseGameUtils.showActivityResultError(this, requestCode, resultCode,
                        R.string.error_signing_in);
            }
        }
    }

    /**
     * Quick sign in helper.
     * @param explicit boolean to signify a user has chosen Sign Out
     * @return boolean value for sign in button
     */
    private boolean isGoogleSignedIn(boolean explicit) {
        // With explicit true this reports whether the user signed out; otherwise it reports
        // whether sign in was clicked.
        return (explicit) ? mExplicitSignOut : mSignInClicked;
    }

    /**
     * Callback for the successful connection to Google Play Game services.
     * @param connectionHint bundle for use by the application with start up.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        Toast.makeText(this, getString(R.string.message_signed_in),
                Toast.LENGTH_SHORT).show();
        signInVisible(false);
    }

    /**
     * Attempt to reconnect if suspend occurs
     * @param cause
     */
    @Override
    public void onConnectionSuspended(int cause) {
        mGoogleApiClient.connect();
    }

    /**
     * Unable to connect.
     * Tries to resolve the failure through the sign in flow.
     * @param connectionResult
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Only one resolution runs at a time. The flag is cleared in onActivityResult, or right
        // away when resolveConnectionFailure reports it could not start one. The auto-start flag
        // is consumed by the first failure, so later failures open the flow only after the user
        // taps sign in.
        if (!mResolvingConnectionFailure) {
            /**
             * Don't start the sign in flow if the user hasn't clicked
             * the button to do so and the flow is not triggered at app start.
             */
            if (mSignInClicked || mAutoStartSignInflow) {
                // Reset flags
                mAutoStartSignInflow = false;
                mSignInClicked = false;
                mResolvingConnectionFailure = true;

                if (!BaseGameUtils.resolveConnectionFailure(this, mGoogleApiClient,
                        connectionResult, RC_SIGN_IN, getString(R.string.error_sign_in)))
                    mResolvingConnectionFailure = false;
            }
        }
    }

    /**
     * Sign out of Google Play Games services.
     */
    private void signOut() {
        if (isConnected()) {
            // user is signed in, sign out
            Games.signOut(mGoogleApiClient);
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Sign in to Google Play Game Services
     */
    private void signIn() {
        if (mGoogleApiClient != null && !mInSignInFlow && !mExplicitSignOut)
            mGoogleApiClient.connect();
    }

    /**
     * Checks the Google API client connection.
     * @return boolean true if connected.
     */
    private boolean isConnected() {
        return mGoogleApiClient != null && mGoogleApiClient.isConnected();
    }

    /**
     * Intercept touch events and send them to the detector
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no detector, as after a victory, the event is reported as consumed without reaching
        // the superclass.
        boolean retVal = true;

        if (mGestureDetector != null) {
            // Conditionally handle the given event.
            this.mGestureDetector.onTouchEvent(event);
            // Then invoke the superclass
            retVal = super.onTouchEvent(event);
        }

        return retVal;
    }
}
