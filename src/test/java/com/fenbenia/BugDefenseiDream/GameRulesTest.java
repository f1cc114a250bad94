/*
 * Checks the core combat and data rules on a live stage whose frame clock is stopped, so each test
 * places bugs and cannons by hand and calls the logic methods directly. stoppedStage builds that
 * stage through the menu. bug adds one bug of a given type at a chosen position and walked
 * distance. typeMoving picks a bug type from the data table by its movement value. Every test
 * begins from stoppedStage, so the shared MainGameLogic singleton starts each one with map 1 stage
 * 2 loaded and no bugs moving on their own.
 */
package com.fenbenia.BugDefenseiDream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import com.fenbenia.framework.CSVReader;
import com.fenbenia.framework.CSVReaderMgr;

import org.cocos2d.types.CCPoint;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the game's jobs rest on: the path, targets, splash, laser, slow and the wave table. */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {

    /** Map 1 stage 2 on screen with its clock stopped, so that the test moves the bugs itself. */
    static MainGameLogic stoppedStage() {
        // Reaching the menu first sets up the game singletons and the activity before the stage is
        // chosen.
        GameDriver game = MenuTest.toMenu();
        MainGameLogic logic = MainGameLogic.sharedMainGameLogic();
        // Map and stage are set on the shared logic before newGame, so the game it builds is map 1
        // stage 2.
        logic.curMap = 1;
        logic.curStage = 2;
        logic.newGame();
        Control.sharedGameControl().replaceScene(Control.SceneType.MainGameSceneType);
        // 1.2 seconds of frames let the scene change take effect; onStopGame then freezes the
        // clock so the bugs stay where the tests put them.
        game.run(1.2f);
        logic.onStopGame();
        return logic;
    }

    static BugLogic bug(MainGameLogic logic, Control.BugType type, float x, float y, float walked) {
        // The new bug is read back as the last element of BugList, and its spawn point is then
        // overwritten with the chosen position.
        logic.createBug(type.ordinal(), logic.StartPosition);
        BugLogic bug = logic.BugList.get(logic.BugList.size() - 1);
        bug.pos = new CCPoint(x, y);
        // The targeting test sets walkDistance to rank progress along the path: it expects the
        // larger value to win over a shorter distance to the cannon.
        bug.walkDistance = walked;
        return bug;
    }

    static Control.BugType typeMoving(int movement) {
        // Data-table bug types are offset by NORMAL_BUG, so the loop runs over 0..TOTAL_BUG_TYPE-1
        // and looks each up at type + NORMAL_BUG; the first match wins. The tests use movement 0
        // for ground bugs and 1 for flying ones.
        for (int type = 0; type < Control.TOTAL_BUG_TYPE; type++) {
            if (GameDataControl.SharedGameDataControl().getBugData(type + Control.NORMAL_BUG,
                    Control.BugAbilityType.BUG_MOVEMENT_TYPE.ordinal()) == movement) {
                return Control.BugType.values()[type + Control.NORMAL_BUG];
            }
        }
        // Fails the calling test instead of returning null when no type moves that way.
        throw new AssertionError("no bug moves so: " + movement);
    }

    @Test
    public void thePathIsNumberedOneStepAtATimeFromTheStartToTheExit() {
        // The first pass counts path cells (grid value above 0). It checks that each has a
        // positive index, that the start cell (value 1) has index 1, and that every other cell has
        // index 0.
        MainGameLogic logic = stoppedStage();
        int cells = 0;
        int exitIndex = 0;
        for (int row = 0; row < Control.Num_Row; row++) {
            for (int col = 0; col < Control.Num_Column; col++) {
                int index = logic.getMapGridIndex(row, col);
                if (logic.getMapGrid(row, col) > 0) {
                    cells++;
                    assertTrue(index > 0);
                    if (logic.getMapGrid(row, col) == 3) {
                        exitIndex = index;
                    }
                    if (logic.getMapGrid(row, col) == 1) {
                        assertEquals(1, index);
                    }
                } else {
                    assertEquals(0, index);
                }
            }
        }
        // With n path cells numbered 1..n, the exit (value 3) must carry n: with 20 path cells,
        // the exit's index is 20.
        assertEquals("the exit is the last cell walked", cells, exitIndex);
        for (int row = 0; row < Control.Num_Row; row++) {
            for (int col = 0; col < Control.Num_Column; col++) {
                int index = logic.getMapGridIndex(row, col);
                // Each cell before the exit must have exactly one four-way neighbour numbered one
                // higher, so the path is a single chain with no forks or gaps. At the grid edges,
                // row±1 and col±1 fall outside the grid and are looked up all the same.
                if (index > 0 && index < cells) {
                    int next = 0;
                    next += logic.getMapGridIndex(row + 1, col) == index + 1 ? 1 : 0;
                    next += logic.getMapGridIndex(row - 1, col) == index + 1 ? 1 : 0;
                    next += logic.getMapGridIndex(row, col + 1) == index + 1 ? 1 : 0;
                    next += logic.getMapGridIndex(row, col - 1) == index + 1 ? 1 : 0;
                    assertEquals(1, next);
                }
            }
        }
    }

    @Test
    public void aCannonAimsAtTheBugFurthestAlongThatItCanReach() {
        MainGameLogic logic = stoppedStage();
        CannonLogic groundOnly = null;
        CannonLogic airToo = null;
        // Picks the first cannon type whose level-1 reach value is 0, which can only hit ground
        // bugs. It also picks the first type whose value is positive, which can hit fliers too.
        // Both are placed at (100,200).
        for (int type = 0; type < Control.TOTAL_CANNON_TYPE; type++) {
            int reach = (int) GameDataControl.SharedGameDataControl().getCannonData(type,
                    Control.CannonAbilityType.CANNON_ATTACK_BUG_MOVEMENT_TYPE.ordinal(), 1);
            if (reach == 0 && groundOnly == null) {
                groundOnly = logic.createCannon(type, 1, new CCPoint(100, 200));
            } else if (reach > 0 && airToo == null) {
                airToo = logic.createCannon(type, 1, new CCPoint(100, 200));
            }
        }
        // near is 10 from the cannons with 50 walked, and further is about 11.2 away with 80
        // walked. The ground cannon must choose further even though near is closer. The flier,
        // with 200 walked, goes to the other cannon. outOfRange has walked the most (300) but sits
        // 5 beyond the larger range, so range must be checked before progress.
        BugLogic near = bug(logic, typeMoving(0), 110, 200, 50);
        BugLogic further = bug(logic, typeMoving(0), 90, 205, 80);
        BugLogic flying = bug(logic, typeMoving(1), 100, 210, 200);
        BugLogic outOfRange = bug(logic, typeMoving(0), 105 + Math.max(groundOnly.AttackRange, airToo.AttackRange), 200, 300);

        logic.checkCannonTarget();
        assertSame(further, groundOnly.targetBug);
        assertSame(flying, airToo.targetBug);

        // A bug with no HP left counts as dead, so the next pass falls back to near.
        further.CurrentHP = 0;
        logic.checkCannonTarget();
        assertSame("a dead bug is passed over", near, groundOnly.targetBug);

        // getColRowByPosition gives the column in x and the row in y, hence the row-then-column
        // order of the casts below.
        CCPoint cell = logic.getColRowByPosition(near.pos);
        logic.setMapGridCanAttack(false, (int) cell.y, (int) cell.x);
        logic.checkCannonTarget();
        // With near's cell blocked, further dead, the flier out of its reach and outOfRange too
        // far, the ground cannon is left with no target.
        assertNull("a ground bug under a big map item can't be hit", groundOnly.targetBug);
        assertNotNull(outOfRange);
    }

    @Test
    public void splashHitsTheBugsAroundTheTargetAndTheLaserThoseOnItsLine() {
        MainGameLogic logic = stoppedStage();
        Control.BugType ground = typeMoving(0);
        BugLogic target = bug(logic, ground, 200, 200, 10);
        BugLogic inside = bug(logic, ground, 230, 200, 10);
        BugLogic outside = bug(logic, ground, 200, 245, 10);
        float full = target.CurrentHP;

        // Splash of radius 40 and damage 5 around target: inside, 30 away, loses 5, and outside,
        // 45 away, loses nothing. The target itself keeps full HP, so the splash leaves the centre
        // bug out.
        logic.attackNearBug(40, 5, target);
        assertEquals(full, target.CurrentHP, 0.001f);
        assertEquals(full - 5, inside.CurrentHP, 0.001f);
        assertEquals(full, outside.CurrentHP, 0.001f);

        // The laser cannon sits on the row y=200 at x=130, so its beam runs along that row through
        // the target at x=200.
        CannonLogic laser = logic.createCannon(Control.CannonType.CANNON_D.ordinal(), 1, new CCPoint(130, 200));
        BugLogic behind = bug(logic, ground, 60, 200, 10);
        BugLogic far = bug(logic, ground, 400, 200, 10);
        // Laser damage is 3, so inside, past the target on the beam, ends at full minus 8 (5 from
        // the splash plus 3). behind lies on the far side of the cannon. far is 270 from the
        // cannon, beyond the beam's reach. outside is 45 off the line. None of these three loses
        // HP.
        logic.attackNearBugWithLaser(laser.AttackRange, 3, target, laser);
        assertEquals("on the beam, past the target", full - 8, inside.CurrentHP, 0.001f);
        assertEquals(full, behind.CurrentHP, 0.001f);
        assertEquals("45 off the beam", full, outside.CurrentHP, 0.001f);
        assertEquals("on the beam, past its reach", full, far.CurrentHP, 0.001f);

        // The spray cannon's attack animation shows its first explode image at once; after one
        // more second of frames that image must be hidden again.
        CannonLayer spray = logic.createCannon(Control.CannonType.CANNON_C.ordinal(), 1, new CCPoint(130, 200)).displayLayer;
        spray.runAttackAnimation(target.pos);
        assertTrue(spray.imgExplodeEffect[0].isVisible());
        new GameDriver().run(1f);
        assertFalse("the blast hides once it has faded", spray.imgExplodeEffect[0].isVisible());
    }

    @Test
    public void aSlowedBugRecoversItsSpeedAndDirection() {
        MainGameLogic logic = stoppedStage();
        BugLogic bug = bug(logic, typeMoving(0), 200, 200, 10);
        float speed = bug.OriginalSpeed;
        // Velocity points straight down at full speed, so both speed and direction can be checked
        // after the slow wears off.
        bug.velocity = new CCPoint(0, -speed);

        // Two 0.5 slows in a row leave half speed, not a quarter: a speed of 60 becomes a
        // CurrentSpeed of 30 and a velocity.y of -30.
        bug.getSlow(0.5f);
        bug.getSlow(0.5f);
        assertEquals("slows do not stack", speed / 2, bug.CurrentSpeed, 0.001f);
        assertEquals(-speed / 2, bug.velocity.y, 0.001f);

        // (SLOW_SEC_COUNT + 1) * 10 steps of 0.1 s run one second past the slow's length. After
        // that, speed and downward velocity are back to the original and x is still 0.
        for (int i = 0; i < (Control.SLOW_SEC_COUNT + 1) * 10; i++) {
            bug.update(0.1f);
        }
        assertEquals(speed, bug.CurrentSpeed, 0.001f);
        assertEquals(-speed, bug.velocity.y, 0.001f);
        assertEquals(0, bug.velocity.x, 0.001f);
    }

    @Test
    public void aKilledBugStopsWhereItFell() {
        MainGameLogic logic = stoppedStage();
        BugLogic bug = bug(logic, typeMoving(0), 200, 200, 10);
        bug.velocity = new CCPoint(bug.OriginalSpeed, 0);
        // Damage equal to the full HP kills the bug. Despite its rightward velocity, a 0.4 s
        // update must leave x at 200.
        bug.getDamage(bug.CurrentHP);
        bug.update(0.4f);
        assertEquals(200f, bug.pos.x, 0);
    }

    @Test
    public void waveRowsAreGroupedByRunsOfTheirWaveNumber() {
        // The stage is built only so that the data singletons and CSV readers are ready.
        stoppedStage();
        for (int map = 1; map <= Control.NUM_MAP; map++) {
            for (int stage = 1; stage <= Control.NUM_STAGE; stage++) {
                CSVReader rows = CSVReaderMgr.sharedCSVReaderMgr()
                        .createReader(waveFile(map, stage));
                // Each change in the first column from the row before starts a new wave, so wave
                // numbers 1,1,2,2,2,3 count as 3. The same number appearing again after a
                // different one counts as a new wave.
                int expectedWave = 0;
                int previous = -1;
                int row = 0;
                for (; row < rows.getRows(); row++) {
                    if (rows.getInteger(row, 0) != previous) {
                        expectedWave++;
                        previous = rows.getInteger(row, 0);
                    }
                }
                assertEquals(expectedWave, GameDataControl.SharedGameDataControl().getStageWaveCount(map, stage));
                ArrayList<GameDataControl.WaveInfo> first = GameDataControl.SharedGameDataControl().getWaveData(map, stage, 1);
                for (int i = 0; i < first.size(); i++) {
                    // Column 1 holds the bug type. Values of 100 or more map to type - 100 +
                    // NORMAL_BUG, and smaller ones stand as they are; for example, 103 becomes
                    // NORMAL_BUG + 3. Wave 1's entries are compared with the file's first rows in
                    // order.
                    int type = rows.getInteger(i, 1);
                    assertEquals(type >= 100 ? type - 100 + Control.NORMAL_BUG : type, first.get(i).type);
                }
            }
        }
    }

    /**
     * Turns a 1-based map and stage into the wave CSV resource id, so map 2 stage 3 gives
     * Map2_3_WaveData_csv. The table is 3 by 3.
     */
    static int waveFile(int map, int stage) {
        int[][] files = {
            { Control.Map1_1_WaveData_csv, Control.Map1_2_WaveData_csv, Control.Map1_3_WaveData_csv },
            { Control.Map2_1_WaveData_csv, Control.Map2_2_WaveData_csv, Control.Map2_3_WaveData_csv },
            { Control.Map3_1_WaveData_csv, Control.Map3_2_WaveData_csv, Control.Map3_3_WaveData_csv } };
        return files[map - 1][stage - 1];
    }
}
