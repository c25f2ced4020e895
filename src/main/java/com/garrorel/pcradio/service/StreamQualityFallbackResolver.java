/*
 * Orders up to two stream quality codes to try, with the requested one first. A code is dropped
 * when its availability flag is false.
 */
package com.garrorel.pcradio.service;

import java.util.ArrayList;
import java.util.List;

final class StreamQualityFallbackResolver {

   private StreamQualityFallbackResolver() {
   }

   /**
    * Adds 3 only if has256 is true and 0 only if has128 is true, skipping duplicates. Any other
    * value is ignored.
    */
   private static void append(List<Integer> target,
                              int value,
                              boolean has256,
                              boolean has128) {
      if (value == 3) {
         if (has256 && !target.contains(value)) {
            target.add(value);
         }
         return;
      }
      if (value == 0 && has128 && !target.contains(value)) {
         target.add(value);
      }
   }

   public static List<Integer> resolveCandidates(int requestedQuality,
                                                 boolean has256,
                                                 boolean has128) {
      List<Integer> candidates = new ArrayList<>(2);
      // Any request other than 0 tries 3 first. For example, request 0 with only has256 set gives
      // [3].
      if (requestedQuality == 0) {
         append(candidates, 0, has256, has128);
         append(candidates, 3, has256, has128);
      } else {
         append(candidates, 3, has256, has128);
         append(candidates, 0, has256, has128);
      }
      return candidates;
   }
}
