/*
 * Builds the ordered list of stream server hosts to try. resolveCandidates trims the server list
 * and removes duplicates in input order. It then either pins one entry by index or puts the
 * preferred host first, with extractHost as a fallback source when no servers exist.
 */
package com.garrorel.pcradio.service;

import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class StreamHostResolver {

   private StreamHostResolver() {
   }

   /**
    * Returns null for blank input, for a string that URI.create rejects, and for a URI without a
    * host, such as a relative path.
    */
   public static String extractHost(String url) {
      if (!hasText(url)) {
         return null;
      }
      try {
         URI uri = URI.create(url);
         return hasText(uri.getHost()) ? uri.getHost() : null;
      } catch (Exception ex) {
         return null;
      }
   }

   private static boolean hasText(String value) {
      return value != null && !value.trim().isEmpty();
   }

   public static List<String> resolveCandidates(String[] serverUrls,
                                                String selectedServerHost,
                                                String directStreamUrl,
                                                int hostIndex) {
      Set<String> uniqueServers = new LinkedHashSet<>();
      if (serverUrls != null) {
         for (String serverUrl : serverUrls) {
            if (hasText(serverUrl)) {
               uniqueServers.add(serverUrl.trim());
            }
         }
      }

      // A valid index returns just that one trimmed entry and skips the ordering below. A blank
      // entry at that index falls through.
      if (serverUrls != null
          && hostIndex >= 0
          && hostIndex < serverUrls.length
          && hasText(serverUrls[hostIndex])) {
         List<String> selected = new ArrayList<>(1);
         selected.add(serverUrls[hostIndex].trim());
         return selected;
      }

      List<String> ordered = new ArrayList<>();
      // Example: servers {"a", " b ", "a"}, selected "b" and index -1 give [b, a].
      if (hasText(selectedServerHost) && uniqueServers.contains(selectedServerHost.trim())) {
         ordered.add(selectedServerHost.trim());
      }
      for (String server : uniqueServers) {
         if (!ordered.contains(server)) {
            ordered.add(server);
         }
      }

      String directHost = extractHost(directStreamUrl);
      // The direct stream's host is used only when no non-blank server URL was given.
      if (uniqueServers.isEmpty() && hasText(directHost) && !ordered.contains(directHost)) {
         ordered.add(directHost);
      }
      return ordered;
   }
}
