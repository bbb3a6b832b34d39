/*
 * Holds the playing surface as table-unit geometry, 140.5 wide by 70 high, with its own copies of
 * the setup's balls, six pockets and six cushions. Each cushion is an anonymous Cushion subclass
 * with its own hit test and clamp. A hit needs the ball to overlap the cushion's span along its
 * length and its centre to be past a limit line on the other axis. Callers reach the lists through
 * getters and can look balls up by id or by type.
 */
package com.quavolia.marbles.core;

import com.google.common.collect.Lists;
import com.quavolia.marbles.ui.Cushion;
import com.quavolia.marbles.utils.SnookerTablePositionHelper;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang.SerializationUtils;
import org.beelinelibgdx.util.Point;

public class SnookerTable implements Serializable {

  public static final float HEIGHT = 70f;
  public static final float WIDTH = 140.5f;

  /**
   * These spot points are non-final statics shared by every table, so reassigning or changing one
   * affects all users.
   */
  public static Point YELLOW_POINT = new Point(29, 23.5f);
  public static Point GREEN_POINT = new Point(29, 46.5f);
  public static Point BROWN_POINT = new Point(29, 35f);
  public static Point BLUE_POINT = new Point(70.25f, 35f);
  public static Point PINK_POINT = new Point(105.5f, 35f);
  public static Point BLACK_POINT = new Point(128f, 35f);

  private static final long serialVersionUID = -640353970785662935L;
  private final List<Ball> balls;
  private final List<Pocket> pockets;
  private final List<Cushion> cushions;

  public SnookerTable(SnookerTablePositionHelper.SnookerTableSetup snookerTableSetup) {
    balls = Lists.newArrayList();
    for (Ball ball : snookerTableSetup.getBalls()) {
      // Each ball is deep-copied through Java serialization, so moving balls on this table leaves
      // the setup's balls untouched and one setup can build several tables; a ball that is not
      // serializable makes the clone throw.
      balls.add((Ball) SerializationUtils.clone(ball));
    }

    // Each corner pocket's second point has both components of size pocketSize, signed toward the
    // table interior, e.g. (pocketSize, -pocketSize) for the pocket at (0.4, 69.6). The two middle
    // pockets get (0, ±pocketSafeMargin), also pointing inward.
    float pocketSize = Ball.DIAMETER * 0.95f;
    float pocketSafeMargin = Ball.DIAMETER * 1f;
    // Ids follow this order: corner at (0.4, 0.4), corner at (0.4, 69.6), middle at y 70.1, corner
    // at (140.1, 69.6), corner at (140.1, 0.4), middle at y -0.1.
    pockets = Lists.newArrayList(new Pocket(0, new Point( 0.4f, 0.4f), new Point( pocketSize, pocketSize)),
                                 new Pocket(1, new Point( 0.4f, 69.6f), new Point( pocketSize, -pocketSize)),
                                 new Pocket(2, new Point( 70.25f, 70.1f), new Point( 0, -pocketSafeMargin)),
                                 new Pocket(3, new Point( 140.1f, 69.6f), new Point( -pocketSize, -pocketSize)),
                                 new Pocket(4, new Point( 140.1f, 0.4f), new Point( -pocketSize, pocketSize)),
                                 new Pocket(5, new Point( 70.25f, -0.1f), new Point( 0, pocketSafeMargin)));

    float cushionWidth = Cushion.CUSHION_WIDTH;

    // The long length is the height of the left and right cushions, and the short length is the
    // width of each of the four top and bottom cushions.
    float longCushionLength = 63.4f;
    float shortCushionLength = 64.97f;
    // Hit when the ball's y range (centre ± RADIUS) overlaps the cushion's span from getPoint().y
    // to that plus its height, and its centre x is below the limit. The limit, half a diameter
    // plus the cushion width, is where a ball's centre sits when it just touches the cushion face.
    Cushion leftCushion = new Cushion(new Point(0, Cushion.POCKET_GAP), cushionWidth, longCushionLength, 90, false, false) {
      private static final long serialVersionUID = 1L;

      @Override
      public boolean testBallHitCushion(Ball ball) {
        return ball.getPoint().y + Ball.RADIUS > this.getPoint().y &&
               ball.getPoint().y - Ball.RADIUS < this.getPoint().y + this.getHeight() &&
               getBallDimensionToTest(ball) < getCushionLimit();
      }

      @Override
      public void setBallToCushionLimit(Ball ball) {
        // Only the coordinate across the cushion is moved; the ball's other state is not changed
        // here.
        ball.getPoint().x = getCushionLimit();
      }

      @Override
      public float getBallDimensionToTest(Ball ball) {
        return ball.getPoint().x;
      }

      @Override
      public float getCushionLimit() {
        return Ball.DIAMETER / 2f + cushionWidth;
      }
    };

    // Mirror of the left cushion, placed at WIDTH - cushionWidth and hit when the ball's centre x
    // is greater than WIDTH - cushionWidth - half a diameter.
    Cushion rightCushion = new Cushion(new Point(SnookerTable.WIDTH - cushionWidth, Cushion.POCKET_GAP), cushionWidth, longCushionLength, -90, true, false) {
      private static final long serialVersionUID = 1L;

      @Override
      public boolean testBallHitCushion(Ball ball) {
        return ball.getPoint().y + Ball.RADIUS > this.getPoint().y &&
               ball.getPoint().y - Ball.RADIUS < this.getPoint().y + this.getHeight() &&
               getBallDimensionToTest(ball) > getCushionLimit();
      }

      @Override
      public void setBallToCushionLimit(Ball ball) {
        ball.getPoint().x = getCushionLimit();
      }

      @Override
      public float getBallDimensionToTest(Ball ball) {
        return ball.getPoint().x;
      }

      @Override
      public float getCushionLimit() {
        return SnookerTable.WIDTH - cushionWidth - Ball.DIAMETER / 2f;
      }
    };

    // The top cushions test the ball's x range against their width and hit when y rises above
    // HEIGHT - cushionWidth - half a diameter. The bottom ones mirror this, hitting when y falls
    // below cushionWidth plus half a diameter.
    Cushion topLeftCushion = new Cushion(new Point(Cushion.POCKET_GAP, HEIGHT - cushionWidth), shortCushionLength, cushionWidth, 180, false, false) {
      private static final long serialVersionUID = 1L;

      @Override
      public boolean testBallHitCushion(Ball ball) {
        return ball.getPoint().x + Ball.RADIUS > this.getPoint().x &&
               ball.getPoint().x - Ball.RADIUS < this.getPoint().x + this.getWidth() &&
               getBallDimensionToTest(ball) > getCushionLimit();
      }

      @Override
      public void setBallToCushionLimit(Ball ball) {
        ball.getPoint().y = getCushionLimit();
      }

      @Override
      public float getBallDimensionToTest(Ball ball) {
        return ball.getPoint().y;
      }

      @Override
      public float getCushionLimit() {
        return HEIGHT - cushionWidth - Ball.DIAMETER / 2f;
      }
    };

    Cushion bottomLeftCushion = new Cushion(new Point(Cushion.POCKET_GAP, 0), shortCushionLength, cushionWidth, 0, true, false) {
      private static final long serialVersionUID = 1L;

      @Override
      public boolean testBallHitCushion(Ball ball) {
        return ball.getPoint().x + Ball.RADIUS > this.getPoint().x &&
               ball.getPoint().x - Ball.RADIUS < this.getPoint().x + this.getWidth() &&
               getBallDimensionToTest(ball) < getCushionLimit();
      }

      @Override
      public void setBallToCushionLimit(Ball ball) {
        ball.getPoint().y = getCushionLimit();
      }

      @Override
      public float getBallDimensionToTest(Ball ball) {
        return ball.getPoint().y;
      }

      @Override
      public float getCushionLimit() {
        return Ball.DIAMETER / 2f + cushionWidth;
      }
    };

    // Starts at x 72.25, 2 units past the middle pocket at 70.25, leaving that pocket's gap open;
    // it ends at 72.25 + 64.97 = 137.22.
    Cushion topRightCushion = new Cushion(new Point(72.25f, HEIGHT - cushionWidth), shortCushionLength, cushionWidth, 180, false, false) {
      private static final long serialVersionUID = 1L;

      @Override
      public boolean testBallHitCushion(Ball ball) {
        return ball.getPoint().x + Ball.RADIUS > this.getPoint().x &&
               ball.getPoint().x - Ball.RADIUS < this.getPoint().x + this.getWidth() &&
               getBallDimensionToTest(ball) > getCushionLimit();
      }

      @Override
      public void setBallToCushionLimit(Ball ball) {
        ball.getPoint().y = getCushionLimit();
      }

      @Override
      public float getBallDimensionToTest(Ball ball) {
        return ball.getPoint().y;
      }

      @Override
      public float getCushionLimit() {
        return HEIGHT - cushionWidth - Ball.DIAMETER / 2f;
      }
    };

    Cushion bottomRightCushion = new Cushion(new Point(72.25f, 0), shortCushionLength, cushionWidth, 0, true, false) {
      private static final long serialVersionUID = 1L;

      @Override
      public boolean testBallHitCushion(Ball ball) {
        return ball.getPoint().x + Ball.RADIUS > this.getPoint().x &&
               ball.getPoint().x - Ball.RADIUS < this.getPoint().x + this.getWidth() &&
               getBallDimensionToTest(ball) < getCushionLimit();
      }

      @Override
      public void setBallToCushionLimit(Ball ball) {
        ball.getPoint().y = getCushionLimit();
      }

      @Override
      public float getBallDimensionToTest(Ball ball) {
        return ball.getPoint().y;
      }

      @Override
      public float getCushionLimit() {
        return Ball.DIAMETER / 2f + cushionWidth;
      }
    };

    cushions = Lists.newArrayList();
    cushions.add(rightCushion);
    cushions.add(leftCushion);
    cushions.add(topLeftCushion);
    cushions.add(bottomLeftCushion);
    cushions.add(topRightCushion);
    cushions.add(bottomRightCushion);
  }

  public Ball getBall(int id) {
    // Returns the first ball with this id; if none matches, Optional.get throws
    // NoSuchElementException.
    return balls.stream().filter(ball -> ball.getId() == id).findFirst().get();
  }

  public Ball getBall(Ball.BallType ballType) {
    // If several balls share a type, only the first in list order is returned; with no match,
    // Optional.get throws NoSuchElementException.
    return balls.stream().filter(ball -> ball.getBallType().equals(ballType)).findFirst().get();
  }

  public List<Pocket> getPockets() {
    return pockets;
  }

  /**
   * Returns the table's own list, so changes through it alter the table.
   */
  public List<Ball> getBalls() {
    return balls;
  }

  public List<Cushion> getCushions() {
    return cushions;
  }

  public float getHeight() {
    return HEIGHT;
  }

  public float getWidth() {
    return WIDTH;
  }
}
