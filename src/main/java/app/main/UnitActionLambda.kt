/*
 * Runs the wrapped action when invoked, whatever the value of kind.
 */
package app.main

class UnitActionLambda(
    private val action: () -> Unit,
    private val kind: Int
)   : () -> Unit{
    override fun invoke() {
        when (kind){
            0->{
                action()
            }
            else->{
                action()
            }
        }
    }




}
