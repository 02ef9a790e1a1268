package unnamed

// A screen with a bottom sheet that dialogs can expand or hide
interface BottomSheetHelper {
    fun setSheetState(state: Int)
}
