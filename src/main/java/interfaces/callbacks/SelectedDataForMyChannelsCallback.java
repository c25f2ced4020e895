/*
 * Reports a selection tagged with a short type code, carried as a name, a Model, or subgenre with
 * genre Model.
 */
package interfaces.callbacks;

import interfaces.models.Model;

public interface SelectedDataForMyChannelsCallback{
    
    void dataSelected(short type, String name);
    void dataSelectedWithLocation(short type, Model model);
    void dataSelectedWithGenre(short type, String subgenre, Model genre);
}
