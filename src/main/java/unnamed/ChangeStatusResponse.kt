package unnamed

class ChangeStatusResponse(private val checked : Boolean, private val viewModel: DriverMainViewModel, private val mins : Int) : suspend () -> Int {
    override suspend fun invoke(): Int {
        return if (!checked){
            viewModel.repository.changeStatusWithMins(mins)
        }else{
            viewModel.repository.changeStatus()
        }
    }
}
