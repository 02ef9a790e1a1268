package unnamed

class ChangeStatusResponse(private val checked : Boolean, private val viewModel: DriverMainViewModel, private val mins : Int) : suspend () -> Int {
    override suspend fun invoke(): Int {
        // 3 over shift, 4 book-off blocked, 5 licence plate required; else the new status (1 in, 2 off), kept as the operation's
        return (if (!checked){
            viewModel.repository.updateStatusSetting(hashMapOf("status" to "bookOff", "minutes" to mins))
        }else{
            viewModel.repository.updateStatusSetting(hashMapOf("status" to "bookIn"))
        }).let { if (it.returnCode in 3..5) it.returnCode else it.status.also(viewModel.repository::setVehicleCategory) }
    }
}
