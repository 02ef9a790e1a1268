package unnamed

class ChangeStatusResponse(private val checked : Boolean, private val viewModel: DriverMainViewModel, private val mins : Int) : suspend () -> Int {
    override suspend fun invoke(): Int {
        return if (!checked){
            viewModel.repository.updateStatusSetting(hashMapOf("status" to "bookOff", "minutes" to mins)).status
        }else{
            viewModel.repository.updateStatusSetting(hashMapOf("status" to "bookIn")).status
        }
    }
}
