package unnamed

import android.content.Context
import android.widget.ArrayAdapter

// The address search's suggestions, one line each (the place's description)
class PlaceAdapter(context: Context) : ArrayAdapter<PlaceAutocomplete>(context, android.R.layout.simple_list_item_1)
