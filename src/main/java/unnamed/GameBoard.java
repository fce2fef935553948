/*
 * Holds one board of a tile-clearing game: a rows×cols grid of color ids with 0 for empty, plus
 * the current selection, level, stage, scores and textures. selectGroup marks the connected
 * same-color group through floodSelect. computeScore and dropTiles then read that shared marks
 * array, so both need an earlier selectGroup, and compactColumns closes the empty columns left
 * behind. isDeadlocked reports when no neighbouring pair matches. saveGame and loadGame keep the
 * level, the grid and an encrypted score in SharedPreferences, per stage and slot.
 */
package unnamed;

import android.app.Activity;
import android.content.SharedPreferences;

import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.utils.ResourceDecoder;

import java.util.ArrayList;

public final class GameBoard implements ResourceDecoder {
   public int state = 0;
   public int rows;
   public int cols;
   public int colorCount;
   /**
    * Indexed [row][col] with row 0 at the top, since dropTiles moves tiles toward higher rows and
    * clears row 0.
    */
   public int[][] grid;
   // Per-cell marks: 0 = same color, 1 = pending, 2 = selected, 3 = other color
   public int[][] marks;
   public boolean levelWon = false;
   public int stage = 1;
   public int level = 1;
   public int targetScore = 1000;
   public int highScore = 0;
   public int score = 0;
   public int selectionScore = 0;
   public int displayedScore = 0;
   public int todayHighScore = 0;
   public boolean todayHighScoreBeaten = false;
   public int groupSelected = 0;
   public boolean restartingLayer = false;
   public boolean retrying = false;
   public boolean continueSaved = false;
   public Activity activity;
   public AdManager adManager;
   public int bonus;
   public Sprite[][] sprites;
   public ArrayList<int[]> selectedCells;
   public Texture2D[] starTextures;
   public Texture2D[] skinTextures;
   
   public GameBoard(Activity act) {
      this.rows = 5;
      this.cols = 5;
      this.colorCount = 3;
      this.levelWon = false;
      this.restartingLayer = false;
      this.retrying = false;
      this.continueSaved = false;
      this.activity = act;
      // Index 0 of both arrays loads the blank pic_none image, and slots 1 to 5 load the numbered
      // images.
      if (starTextures == null) {
         starTextures = new Texture2D[6];
         skinTextures = new Texture2D[6];
         starTextures[0] = Texture2D.make("drawable/pic_none.png");
         starTextures[1] = Texture2D.make("drawable/s1.png");
         starTextures[2] = Texture2D.make("drawable/s2.png");
         starTextures[3] = Texture2D.make("drawable/s3.png");
         starTextures[4] = Texture2D.make("drawable/s4.png");
         starTextures[5] = Texture2D.make("drawable/s5.png");
         skinTextures[0] = Texture2D.make("drawable/pic_none.png");
         skinTextures[1] = Texture2D.make("drawable/sk1.png");
         skinTextures[2] = Texture2D.make("drawable/sk2.png");
         skinTextures[3] = Texture2D.make("drawable/sk3.png");
         skinTextures[4] = Texture2D.make("drawable/sk4.png");
         skinTextures[5] = Texture2D.make("drawable/sk5.png");
      }

      SoundManager.musicEnabled = GameSave.getFlag(this.activity, "ibmusic");
      SoundManager.setSoundEnabled(GameSave.getFlag(this.activity, "ibsound"));
   }
   
   // Marks every cell of the given color connected to (r, c) as selected
   private void floodSelect(int r, int c, int colorId) {
      // The caller must first set the start cell to 1. Matching neighbours below, above and to the
      // right that are not yet selected are set to 1 and entered recursively, while the left
      // neighbour is handled by decrementing c and looping. Setting 1 before each step is what
      // lets the loop condition pass, and the != 2 tests stop selected cells from being entered
      // again.
      while(this.marks[r][c] == 1) {
         this.marks[r][c] = 2;
         this.selectedCells.add(new int[]{r, c});
         if(r < this.rows - 1 && this.grid[r + 1][c] == colorId && this.marks[r + 1][c] != 2) {
            this.marks[r + 1][c] = 1;
            this.floodSelect(r + 1, c, colorId);
         }

         if(r > 0 && this.grid[r - 1][c] == colorId && this.marks[r - 1][c] != 2) {
            this.marks[r - 1][c] = 1;
            this.floodSelect(r - 1, c, colorId);
         }

         if(c < this.cols - 1 && this.grid[r][c + 1] == colorId && this.marks[r][c + 1] != 2) {
            this.marks[r][c + 1] = 1;
            this.floodSelect(r, c + 1, colorId);
         }

         if(c <= 0 || this.grid[r][c - 1] != colorId || this.marks[r][c - 1] == 2) {
            return;
         }

         this.marks[r][c - 1] = 1;
         --c;
      }

   }
   
   /**
    * Points for the idx-th cell of a clear, 10 apart, so index 3 gives 35. Negative indices give 0.
    */
   public static int clearScore(int idx) {
      return idx < 0?0:idx * 10 + 5;
   }

   /**
    * Returns the size of the group connected to (r, c), counted from the marks. An empty cell
    * gives 0 and leaves marks and selectedCells as they were. A lone tile returns 1, which
    * computeScore turns into 0 points. r and c must lie inside the grid.
    */
   public final int selectGroup(int r, int c) {
      int selectedCount = 0;
      int targetColorId = this.grid[r][c];
      if(targetColorId > 0) {
         this.marks = new int[this.rows][this.cols];

         int i;
         for(i = 0; i < this.rows; ++i) {
            for(int j = 0; j < this.cols; ++j) {
               if(this.grid[i][j] == targetColorId) {
                  this.marks[i][j] = 0;
               } else {
                  this.marks[i][j] = 3;
               }
            }
         }

         this.marks[r][c] = 1;
         this.selectedCells = new ArrayList<>();
         this.floodSelect(r, c, targetColorId);
         selectedCount = 0;

         for(i = 0; i < this.rows; ++i) {
            for(int j = 0; j < this.cols; ++j) {
               if(this.marks[i][j] == 2) {
                  ++selectedCount;
               }
            }
         }
      }

      return selectedCount;
   }
   
   /**
    * Gives each cell a color from 1 to colorCount and retries by recursion until some neighbouring
    * pair matches, then drops marks so isSelected reports nothing.
    */
   public final void generateBoard() {
      this.grid = new int[this.rows][this.cols];

      int i;
      for(i = 0; i < this.rows; ++i) {
         for(int j = 0; j < this.cols; ++j) {
            int colorId = (int)(Math.random() * this.colorCount) + 1;
            this.grid[i][j] = colorId;
         }
      }

      if(this.isDeadlocked()) {
         this.generateBoard();
      } else {
         this.marks = null;
      }

   }
   
   /**
    * Stage 2 with idx 3 writes to crushstar.save.8.2_W3, while an idx of 0 or below writes to
    * crushstar.save.8.2; each cell is stored under a key such as screen.1,4.
    */
   public final void saveGame(int idx) {
      String prefsName = "";
      
      if(idx > 0) {
         prefsName = "_W" + idx;
      }

      prefsName = "crushstar.save.8." + this.stage + prefsName;
      SharedPreferences.Editor editor = this.activity.getSharedPreferences(prefsName, 0).edit();
      editor.putInt("gamestate", this.state);
      editor.putInt("gamelevel", this.level);
      editor.putString("score_current", ScoreCipher.getInstance().formatScore(this.score));
      for(int r = 0; r < this.rows; ++r) {
         for(int c = 0; c < this.cols; ++c) {
            editor.putInt("screen." + r + "," + c, this.grid[r][c]);
         }
      }

      editor.commit();
   }
   
   // Removes selected cells, letting the cells above fall down
   public final void dropTiles() {
      // Rows are visited top to bottom, so each removal shifts only the rows above it, and marked
      // cells lower down still line up with their marks. Example: a column with rows 1 and 2
      // marked ends with old row 0 in row 2 and zeros above it. marks must be non-null.
      if(this.marks.length == this.rows) {
         for(int r = 0; r < this.rows; ++r) {
            for(int c = 0; c < this.cols; ++c) {
               if(this.marks[r][c] == 2) {
                  for(int k = r - 1; k >= 0; --k) {
                     this.grid[k + 1][c] = this.grid[k][c];
                  }

                  this.grid[0][c] = 0;
               }
            }
         }
      }

   }
   
   /**
    * Returns false and changes nothing unless the slot, named as in saveGame, holds gamestate 1.
    * Only the level is saved, so the target is recomputed from it, and levelWon is set when the
    * loaded score already reaches that target. Missing cell keys read as 0, and a missing score
    * string decrypts to no text and loads as 0.
    */
   public final boolean loadGame(int idx) {
      String prefsName = "";
      if(idx > 0) {
         prefsName = "_W" + idx;
      }

      prefsName = "crushstar.save.8." + this.stage + prefsName;
      SharedPreferences prefs = this.activity.getSharedPreferences(prefsName, 0);
      if(prefs.getInt("gamestate", 0) != 1) {
         return false;
      } else {
         this.level = prefs.getInt("gamelevel", 1);
         this.targetScore = this.computeTargetScore();
         this.score = (int)ScoreCipher.getInstance().parseScore(prefs.getString("score_current", "0"));
         this.displayedScore = this.score;
         if(this.score >= this.targetScore) {
            this.levelWon = true;
         } else {
            this.levelWon = false;
         }

         this.highScore = GameSave.getMaxScore(this.activity, this.stage);
         this.todayHighScore = GameSave.getTodayMaxScore(this.activity, this.stage);
         this.todayHighScoreBeaten = false;
         this.grid = new int[this.rows][this.cols];

         for(int r = 0; r < this.rows; ++r) {
            for(int c = 0; c < this.cols; ++c) {
               this.grid[r][c] = prefs.getInt("screen." + r + "," + c, 0);
            }
         }

         this.groupSelected = 0;
         this.marks = null;
         this.bonus = 0;
         return true;
      }
   }
   
   /**
    * Out-of-range coordinates, or a null marks array after generateBoard or loadGame, give false
    * instead of an index error.
    */
   public final boolean isSelected(int r, int c) {
      return this.marks != null && r >= 0 && r < this.rows && c >= 0 && c < this.cols && this.marks[r][c] == 2;
   }
   
   // Shifts the columns left of every empty column one place to the right
   public final void compactColumns() {
      for(int col = 0; col < this.cols; ++col) {
         boolean empty = true;

         for(int r = 0; r < this.rows; ++r) {
            if(this.grid[r][col] > 0) {
               empty = false;
               break;
            }
         }

         if(empty) {
            for(int r = 0; r < this.rows; ++r) {
               for(int c = col - 1; c >= 0; --c) {
                  this.grid[r][c + 1] = this.grid[r][c];
               }

               this.grid[r][0] = 0;
            }
         }
      }

   }
   
   /**
    * Scores 5 per selected cell plus 10·k for the k-th cell, which is the sum of
    * clearScore(0..n-1) and totals 5·n². Example: 3 cells give 15 + 0 + 10 + 20 = 45. Fewer than
    * two cells, or marks with a different row count, give 0.
    */
   public final int computeScore() {
      int points = 0;
      if(this.marks.length == this.rows) {
         int selected = 0;

         for(int r = 0; r < this.rows; ++r) {
            for(int c = 0; c < this.cols; ++c) {
               selected = this.marks[r][c] == 2?selected + 1:selected;
            }
         }

         if(selected > 1) {
            points = selected * 5;

            for(int k = 0; k < selected; ++k) {
               points += k * 10;
            }
         }

         return points;
      } else {
         return points;
      }
   }
   
   // Inverts the first 20 bytes of resources of at least 200 bytes
   @Override
   public final byte[] decode(byte[] data) {
      // Changes the array in place, and applying it twice restores the original bytes.
      if(data.length >= 200) {
         for(int i = 0; i < 20; ++i) {
            data[i] = (byte)(255 & ~data[i]);
         }
      }

      return data;
   }
   
   /**
    * Four level bands set a base value. Stage 1 then scales it by 1.2 and stages 2 and 3 by 1.1,
    * truncating, and from level 5 on a per-level extra of 600, 300 or 200 is added for stages 1 to
    * 3. Example: level 7, stage 2 gives 7·1500 − 2500 = 8000, then 8800, plus 2100 = 10900. Other
    * stages keep the base.
    */
   public final int computeTargetScore() {
      int target = 0;
      if(this.level <= 5) {
         target = this.level * 1000;
      } else if(this.level > 5 && this.level <= 10) {
         target = this.level * 1500 - 2500;
      } else if(this.level > 10 && this.level <= 15) {
         target = this.level * 1600 - 3500;
      } else {
         target = this.level * 1800 - 6500;
      }

      target = this.stage == 1?(int)(target * 1.2D):target;
      target = this.stage == 2?(int)(target * 1.1D):target;
      target = this.stage == 3?(int)(target * 1.1D):target;
      if(this.level >= 5 && this.stage == 1) {
         target += this.level * 600;
      }

      if(this.level >= 5 && this.stage == 2) {
         target += this.level * 300;
      }

      if(this.level >= 5 && this.stage == 3) {
         target += this.level * 200;
      }

      return target;
   }

   // Empty columns to the right of the first non-empty column
   public final ArrayList<Integer> findEmptyColumns() {
      ArrayList<Integer> emptyCols = new ArrayList<>();
      int firstEmptiedCol = -1;

      for(int col = 0; col < this.cols; ++col) {
         boolean empty = true;

         int i;
         for(i = 0; i < this.rows; ++i) {
            if(this.grid[i][col] > 0) {
               empty = false;
               break;
            }
         }

         if(!empty && firstEmptiedCol == -1) {
            firstEmptiedCol = col;
         }

         if(empty && firstEmptiedCol >= 0) {
            emptyCols.add(Integer.valueOf(col));
         }
      }

      return emptyCols;
   }
   
   // True when no two neighbouring cells share a color
   public final boolean isDeadlocked() {
      // Empty cells never match. This loop checks each cell outside the last row and column
      // against its right and lower neighbours, and the next two loops cover the last row and the
      // last column, so every adjacent pair is compared.
      for(int r = 0; r < this.rows - 1; ++r) {
         for(int c = 0; c < this.cols - 1; ++c) {
            if(this.grid[r][c] > 0 && (this.grid[r][c] == this.grid[r][c + 1] || this.grid[r][c] == this.grid[r + 1][c])) {
               return false;
            }
         }
      }

      for(int c = 0; c < this.cols - 1; ++c) {
         if(this.grid[this.rows - 1][c] > 0 && this.grid[this.rows - 1][c] == this.grid[this.rows - 1][c + 1]) {
            return false;
         }
      }

      for(int r = 0; r < this.rows - 1; ++r) {
         if(this.grid[r][this.cols - 1] > 0 && this.grid[r][this.cols - 1] == this.grid[r + 1][this.cols - 1]) {
            return false;
         }
      }

      return true;
   }
}
