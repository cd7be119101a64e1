/*
 * Picks bounded random indices for shuffling, using the same method as
 * java.util.Random.nextInt(int), reached through the static nextIndex.
 */
package unnamed;

import java.util.Random;

public class TileShuffler extends Random {
  private int nextBoundedInt(int bound){
    int j, i;
    if((bound & -bound) == bound){
      j= (int)((bound * (long)next(31)) >> 31);
      return j;
    }
    // Redraws whenever the value falls in the incomplete top block of 31-bit values, so every
    // remainder stays equally likely.
    do{
      i= next(31);
      j= i % bound;
    }while(i - j + (bound - 1) < 0);
    return j;
  }

   static public int nextIndex(TileShuffler tileShuffler, int i) {
   return tileShuffler.nextBoundedInt(i);
   }
}
