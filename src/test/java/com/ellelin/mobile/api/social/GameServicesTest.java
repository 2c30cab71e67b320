/*
 * Game services tests run against a preset account and go through AndroidGameServicesProtocol
 * after link(), as the engine does. Each test starts the app, installs the store, sets an account,
 * and links a handle in @Before; a test can then redefine the account, achievements or
 * leaderboards before it signs in. Expected lines are matched as fragments, with Wire building the
 * encoded strings and error codes.
 */
package com.ellelin.mobile.api.social;

import static org.junit.Assert.assertEquals;

import com.ellelin.mobile.api.Wire;
import com.fenvavel.klondike.TestApp;
import com.google.android.gms.games.PlayGames;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Game services through AndroidGameServicesProtocol, as the engine calls it after link(). */
@RunWith(RobolectricTestRunner.class)
public class GameServicesTest {
    /**
     * The handle is linked again for each test and is shared by all of that test's calls.
     */
    private int handle;

    @Before
    public void startApp() {
        TestApp.start();
        Wire.installPlayStore();
        // The account is set before the test runs; a test that needs no account clears it again
        // before it signs in.
        PlayGames.setAccount("player-7", "Alice", "auth-code-7");
        handle = AndroidGameServicesProtocol.link();
    }

    /**
     * Only the start of the line is matched, because the rest of it holds the encoded player data.
     */
    private void signIn() {
        AndroidGameServicesProtocol.signIn(handle, 1, 2);
        TestApp.awaitLine("SignInStatusListener_onChanged(1, 2, true, ");
    }

    /** Sign-in, then the player's info and profile. */
    @Test
    public void signsInAndReadsUserInfo() {
        signIn();
        // The player id appears in Wire's string encoding in the output that follows sign-in.
        TestApp.awaitLine(Wire.string("player-7"));
        AndroidGameServicesProtocol.getUserInfo(handle, 3, 4);
        TestApp.awaitLine("UserInfoListener_onSuccess(3, 4, ");
        // The nickname and the auth code are printed next to each other, in that order.
        TestApp.awaitLine(Wire.string("Alice") + Wire.string("auth-code-7"));
        assertEquals("Alice", AndroidGameServicesProtocol.getProfileNickname(handle));
    }

    /** With no account on the device the sign-in window is left: cancelled, and still signed out. */
    @Test
    public void noAccountCancelsSignIn() {
        // With the account cleared, sign-in fails as CANCELLED, and the later score submission
        // fails as NOT_AUTHORIZED because no sign-in happened.
        PlayGames.setAccount(null, null, null);
        AndroidGameServicesProtocol.signIn(handle, 1, 2);
        TestApp.awaitLine("SignInStatusListener_onFail(1, 2, " + Wire.enumOf(GameServiceError.CANCELLED));
        AndroidGameServicesProtocol.submitLeaderboardScore(handle, "board", 5, 3, 4);
        TestApp.awaitLine("GameServicesListener_onFail(3, 4, " + Wire.enumOf(GameServiceError.NOT_AUTHORIZED));
    }

    /** Steps of an incremental achievement come back as its progress. */
    @Test
    public void incrementsAchievementAndReadsProgress() {
        // The achievement is defined with 10 steps, so the 4 steps added below give 4 / 10 = 40
        // percent.
        PlayGames.defineAchievement("steps", 10);
        signIn();
        AndroidGameServicesProtocol.incrementAchievement(handle, "steps", 4, 3, 4);
        TestApp.awaitLine("GameServicesListener_onSuccess(3, 4)");
        AndroidGameServicesProtocol.getAchievementPercentProgress(handle, "steps", 5, 6);
        TestApp.awaitLine("AchievementProgressCallback_onAchievementPercentProgress(5, 6, 40)");
        // An achievement id that was never defined is reported as DEVELOPER_ERROR.
        AndroidGameServicesProtocol.unlockAchievement(handle, "unknown", 7, 8);
        TestApp.awaitLine("GameServicesListener_onFail(7, 8, " + Wire.enumOf(GameServiceError.DEVELOPER_ERROR));
    }

    /** A submitted score is read back; an unknown leaderboard is an error. */
    @Test
    public void submitsScoreAndReadsItBack() {
        // Only defined leaderboards accept scores; the 250 submitted below is read back unchanged.
        PlayGames.defineLeaderboard("board");
        signIn();
        AndroidGameServicesProtocol.submitLeaderboardScore(handle, "board", 250, 3, 4);
        TestApp.awaitLine("GameServicesListener_onSuccess(3, 4)");
        AndroidGameServicesProtocol.getLeaderboardProgress(handle, "board", 5, 6);
        TestApp.awaitLine("LeaderboardProgressCallback_onProgressReceiveSuccess(5, 6, 250)");
        AndroidGameServicesProtocol.getLeaderboardProgress(handle, "unknown", 7, 8);
        TestApp.awaitLine("LeaderboardProgressCallback_onProgressReceiveError(7, 8, " + Wire.enumOf(GameServiceError.DEVELOPER_ERROR));
    }
}
