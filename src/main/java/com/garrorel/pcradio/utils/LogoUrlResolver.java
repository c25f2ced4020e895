/*
 * Upgrades logo URLs to https, derives size-specific variants of JPEG logos, and moves a logo to
 * another host. buildSizedLogoUrl runs normalizeLogoUrl first. rewriteLogoHost parses with URI and
 * falls back to a regex rewrite when parsing or rebuilding throws.
 */
package com.garrorel.pcradio.utils;

import java.net.URI;
import java.util.Locale;

public final class LogoUrlResolver {

   private LogoUrlResolver() {
   }

   public static String buildSizedLogoUrl(String logoUrl, int size) {
      String normalizedUrl = normalizeLogoUrl(logoUrl);
      if (isEmpty(normalizedUrl)) {
         return normalizedUrl;
      }

      String lowerUrl = normalizedUrl.toLowerCase(Locale.US);
      if (lowerUrl.endsWith(".jpeg")) {
         // Example with size 180: .../thumbnail90/a.jpg becomes .../thumbnail180/a-180.jpg.
         // String.replace changes every occurrence, not just the suffix.
         return normalizedUrl
               .replace("thumbnail90", "thumbnail" + size)
               .replace(".jpeg", "-" + size + ".jpeg");
      }
      if (lowerUrl.endsWith(".jpg")) {
         return normalizedUrl
               .replace("thumbnail90", "thumbnail" + size)
               .replace(".jpg", "-" + size + ".jpg");
      }
      return normalizedUrl;
   }

   private static boolean isEmpty(String url) {
      return url == null || url.isEmpty();
   }

   public static String normalizeLogoUrl(String logoUrl) {
      if (isEmpty(logoUrl)) {
         return logoUrl;
      }

      return logoUrl.startsWith("http://")
            ? "https://" + logoUrl.substring("http://".length())
            : logoUrl;
   }

   private static String resolveFallbackLogoUrl(String rawUrl, String host) {
      String rewritten = rawUrl.replaceFirst("://[^/]+", "://" + host);
      if (rewritten.startsWith("http://")) {
         return "https://" + rewritten.substring("http://".length());
      }
      return rewritten;
   }

   private static String resolveLogoScheme(String scheme) {
      String forcedScheme = "https://".replace("://", "");
      if (!isEmpty(forcedScheme)) {
         return forcedScheme;
      }
      if (!isEmpty(scheme)) {
         return scheme;
      }
      return "https";
   }

   public static String rewriteLogoHost(String logoUrl, String host) {
      if (isEmpty(logoUrl) || isEmpty(host)) {
         return logoUrl;
      }

      try {
         URI uri = new URI(logoUrl);
         String path = uri.getPath();
         String scheme = resolveLogoScheme(uri.getScheme());
         // Rebuilds the URL with the new host and the resolved scheme, keeping user info, port,
         // query and fragment. An empty path becomes /.
         return new URI(
               scheme,
               uri.getUserInfo(),
               host,
               uri.getPort(),
               isEmpty(path) ? "/" : path,
               uri.getQuery(),
               uri.getFragment()
         ).toString();
      } catch (Exception ignored) {
         return resolveFallbackLogoUrl(logoUrl, host);
      }
   }
}
