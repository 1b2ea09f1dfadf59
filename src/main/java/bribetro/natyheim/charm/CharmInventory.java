/*
 * A four-slot container that CharmEffects reaches through CharmHolder and scans slot by slot each
 * tick. Only empty stacks or CharmItem stacks pass canPlaceItem, and equipped returns the
 * non-empty stacks in slot order. save writes nothing when every slot is empty. load first clears
 * the belt and then puts back only the entries whose slot fits, so a missing key leaves all four
 * slots empty.
 */
package bribetro.natyheim.charm;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.ItemStackWithSlot;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import bribetro.natyheim.item.CharmItem;

/**
 * The charm belt: four slots that only accept charms, saved as a list of
 * slot-tagged stacks under one key.
 */
public class CharmInventory extends SimpleContainer {
	/**
	 * Also the starting capacity of the lists built in equipped and save.
	 */
	public static final int SIZE = 4;
	public static final int SLOT_X = 180;
	public static final int CREATIVE_SLOT_X = 199;
	public static final int SLOT_Y = 8;
	public static final int SLOT_PITCH = 18;

	// The plate drawn behind the slot column.
	public static final int PLATE_X0 = 175;
	public static final int PLATE_X1 = 201;
	/**
	 * The plate starts 5 pixels above the first slot: 8 - 5 = 3.
	 */
	public static final int PLATE_Y0 = SLOT_Y - 5;
	public static final int PLATE_Y1 = 83;

	private static final String SAVE_KEY = "NatyheimCharms";

	public CharmInventory() {
		super(SIZE);
	}

	@Override
	public boolean canPlaceItem(int slot, ItemStack stack) {
		// Empty stacks are accepted so a slot can be emptied; any other stack must be a CharmItem.
		return stack.isEmpty() || stack.getItem() instanceof CharmItem;
	}

	/** The worn charms: every non-empty stack, in slot order. */
	public List<ItemStack> equipped() {
		List<ItemStack> worn = new ArrayList<>(SIZE);
		for (int i = 0; i < getContainerSize(); i++) {
			ItemStack stack = getItem(i);
			if (!stack.isEmpty()) {
				worn.add(stack);
			}
		}
		return worn;
	}

	public void save(ValueOutput output) {
		List<ItemStackWithSlot> entries = new ArrayList<>(SIZE);
		for (int i = 0; i < getContainerSize(); i++) {
			ItemStack stack = getItem(i);
			if (!stack.isEmpty()) {
				entries.add(new ItemStackWithSlot(i, stack));
			}
		}
		// With no charms worn the key is left out entirely, and load then finds nothing to
		// restore.
		if (!entries.isEmpty()) {
			output.store(SAVE_KEY, ItemStackWithSlot.CODEC.listOf(), entries);
		}
	}

	public void load(ValueInput input) {
		// Clearing first means any slot absent from the saved list ends up empty rather than
		// keeping its old stack.
		clearContent();
		input.read(SAVE_KEY, ItemStackWithSlot.CODEC.listOf()).ifPresent(entries -> {
			for (ItemStackWithSlot entry : entries) {
				// Entries whose slot does not fit this container are skipped instead of being
				// placed.
				if (entry.isValidInContainer(getContainerSize())) {
					setItem(entry.slot(), entry.stack());
				}
			}
		});
	}
}
