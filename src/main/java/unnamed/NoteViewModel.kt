package unnamed

import javax.inject.Inject

/**
 * NoteFragment gets its note injected, so BaseViewModel's members suffice.
 */
class NoteViewModel @Inject constructor() : BaseViewModel()
