/*
 * Receives a favourites read's outcome through three hooks: waiting, a failure, or grouped and
 * unsorted station lists with an old size.
 */
package interfaces.callbacks.data_base;

import data_base.models.FavouritesExpandableModel;
import data_base.models.RadioStation;

import java.util.List;

public interface ReadFavouritesDataBaseCallback {
  
  void onWaiting();
  void onError(Throwable t);
  void onResult(List<FavouritesExpandableModel> list, List<RadioStation> unsortedList, int oldSize);
}
