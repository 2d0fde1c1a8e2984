/*
 * An accessibility action that moves a bottom sheet to one fixed state through the behavior's
 * setState. It ignores any command arguments and always reports the action as handled.
 */
package ui.listeners;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.accessibility.AccessibilityViewCommand;

import com.elvario.filepicker.customClasses.MyBehavior;

public final class SetStateCommand implements AccessibilityViewCommand {
    public final MyBehavior behavior;
    public final int state;
public SetStateCommand(final MyBehavior b, final int stateIn) {
	behavior = b;
	state = stateIn;
}
@Override
public boolean perform(@NonNull View view, @Nullable AccessibilityViewCommand.CommandArguments arguments) {
	behavior.setState(state);
	return true;
}
}
