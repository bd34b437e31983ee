/*
 * Client screen for editing the hydration entry list. On each init it copies the entries from
 * HydrationClientCache, lays out a form for adding an entry and a scrolling list whose rows have
 * copy, toggle and remove buttons. Every add, toggle or remove sends an UpdateHydrationEntryPacket
 * to the server and writes the local list back to the cache. Wheel scrolling and dragging the
 * scrollbar change scrollOffset, and every change to the list or the offset rebuilds the row
 * buttons. The layout values set in init (listStartY, listHeight, maxVisibleEntries) must exist
 * before scrolling, rendering or rebuilding use them.
 */
package com.dortelio.ynh.foundation.gui;

import com.dortelio.ynh.YouNeedHydration;
import com.dortelio.ynh.foundation.hydration.HydrationEntry;
import com.dortelio.ynh.foundation.network.ConfigClientCache;
import com.dortelio.ynh.foundation.network.ConfigProfileActionPacket;
import com.dortelio.ynh.foundation.network.HydrationClientCache;
import com.dortelio.ynh.foundation.network.OpenHydrationConfigPacket;
import com.dortelio.ynh.foundation.network.UpdateHydrationEntryPacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;

public class HydrationConfigScreen extends Screen {
    /**
     * Index of the first visible entry. Scrolling and removeEntry keep it between 0 and
     * entries.size() - maxVisibleEntries.
     */
    private int scrollOffset = 0;
    /**
     * Recomputed from the window height in init, so 10 holds only until the first init.
     */
    private int maxVisibleEntries = 10;
    private static final int ENTRY_HEIGHT = 22;
    private static final int MARGIN = 10;
    private static final int SCROLLBAR_WIDTH = 8;

    /**
     * Working copy of the cached entries. Edits change this list and then push it back through
     * HydrationClientCache.setEntries.
     */
    private List<HydrationEntry> entries = new ArrayList<>();
    private EditBox itemIdBox;
    private EditBox thirstBox;
    private EditBox quenchedBox;
    private EditBox durationBox;
    private Button backButton;
    private Button saveButton;
    private Button dirtyButton;
    private Button enabledButton;
    private Button thirstEffectButton;
    private Button addButton;

    /**
     * Mode used by addEntry: 0 saves thirst and quenched as 0 and not dirty, 1 uses the box values
     * and is not dirty, 2 uses the box values and marks the entry dirty.
     */
    private int dirtyState = 0;
    private boolean isEnabled = true;
    private boolean causesThirstEffect = false;
    private boolean isDraggingScrollbar = false;
    private int listStartY;
    private int listHeight;
    /**
     * Together with copyTime, this drives the two-second "Copied" notice drawn by render.
     */
    private String copiedItemId = null;
    private long copyTime = 0;
    /**
     * When null, render and saveCurrentProfile fall back to
     * ConfigClientCache.getActiveProfileName().
     */
    private String profileName;

    public HydrationConfigScreen() {
        this(null);
    }

    public HydrationConfigScreen(String profileName) {
        super(Component.translatable("gui.you_need_hydration.config_title"));
        this.profileName = profileName;
    }

    @Override
    protected void init() {
        super.init();

        // init also runs again when the window is resized. Changes survive that reload because
        // each edit was written back to the cache first.
        this.entries = new ArrayList<>(HydrationClientCache.getEntries());

        int panelWidth = Math.min(width - 20, 400);
        int left = (width - panelWidth) / 2;
        int startY = 40;

        listStartY = startY + 80;
        // Fits as many 22 px rows as the space below the form allows, with at least 5. For
        // example, height 480 gives listStartY 120, (480 - 120 - 40) / 22 = 14 rows and a
        // listHeight of 308.
        maxVisibleEntries = Math.max(5, (height - listStartY - 40) / ENTRY_HEIGHT);
        listHeight = maxVisibleEntries * ENTRY_HEIGHT;

        backButton = Button.builder(Component.translatable("gui.you_need_hydration.back"), btn -> {
            PacketDistributor.sendToServer(new OpenHydrationConfigPacket());
            Minecraft.getInstance().setScreen(new ConfigSelectionScreen());
        }).bounds(left, startY, 60, 18).build();
        addRenderableWidget(backButton);

        saveButton = Button.builder(Component.translatable("gui.you_need_hydration.save"), btn -> {
            saveCurrentProfile();
        }).bounds(left + 65, startY, 60, 18).build();
        addRenderableWidget(saveButton);

        // Leaves 140 px on the right. The three 40 px number boxes with 5 px gaps use 135 px of
        // it, so the last box ends 5 px inside the panel.
        int fieldWidth = panelWidth - 140;

        itemIdBox = new EditBox(font, left, startY + 25, fieldWidth, 18, Component.literal("Item ID"));
        itemIdBox.setHint(Component.literal("modid:item_id"));
        addRenderableWidget(itemIdBox);

        int boxLeft = left + fieldWidth + 5;
        thirstBox = new EditBox(font, boxLeft, startY + 25, 40, 18, Component.literal("Thirst"));
        thirstBox.setValue("5");
        addRenderableWidget(thirstBox);

        quenchedBox = new EditBox(font, boxLeft + 45, startY + 25, 40, 18, Component.literal("Quenched"));
        quenchedBox.setValue("3");
        addRenderableWidget(quenchedBox);

        durationBox = new EditBox(font, boxLeft + 90, startY + 25, 40, 18, Component.literal("Duration"));
        durationBox.setValue(String.valueOf(HydrationEntry.DEFAULT_EFFECT_DURATION));
        addRenderableWidget(durationBox);

        // Each click cycles dirtyState 0 → 1 → 2 → 0 and refreshes the label.
        dirtyButton = Button.builder(Component.literal(getDirtyStateText()), btn -> {
            dirtyState = (dirtyState + 1) % 3;
            dirtyButton.setMessage(Component.literal(getDirtyStateText()));
        }).bounds(left, startY + 50, 50, 18).build();
        addRenderableWidget(dirtyButton);

        enabledButton = Button.builder(Component.literal(isEnabled ? "§a启用" : "§c禁用"), btn -> {
            isEnabled = !isEnabled;
            enabledButton.setMessage(Component.literal(isEnabled ? "§a启用" : "§c禁用"));
        }).bounds(left + 55, startY + 50, 50, 18).build();
        addRenderableWidget(enabledButton);

        thirstEffectButton = Button.builder(Component.literal(causesThirstEffect ? "§c口渴Buff" : "§7无Buff"), btn -> {
            causesThirstEffect = !causesThirstEffect;
            thirstEffectButton.setMessage(Component.literal(causesThirstEffect ? "§c口渴Buff" : "§7无Buff"));
        }).bounds(left + 110, startY + 50, 65, 18).build();
        addRenderableWidget(thirstEffectButton);

        addButton = Button.builder(Component.literal("§a添加"), btn -> addEntry())
                .bounds(left + 180, startY + 50, 40, 18).build();
        addRenderableWidget(addButton);

        // The fixed buttons must already be assigned here, because rebuildEntryButtons tells them
        // apart from row buttons by identity.
        rebuildEntryButtons(listStartY);
    }

    /**
     * Values outside 0–2 show the same label as 0.
     */
    private String getDirtyStateText() {
        return switch (dirtyState) {
            case 0 -> "§7关闭";
            case 1 -> "§a净水";
            case 2 -> "§c脏水";
            default -> "§7关闭";
        };
    }

    /**
     * Removes every Button in children() except the six fixed ones, then adds three buttons for
     * each visible row. Each handler captures the row's entry, so this must run after any change
     * to entries or scrollOffset, or the buttons would act on the wrong rows. EditBoxes are not
     * Buttons and are left in place.
     */
    private void rebuildEntryButtons(int startY) {
        List<AbstractWidget> toRemove = new ArrayList<>();
        for (var child : children()) {
            if (child instanceof Button btn) {
                if (btn != backButton && btn != saveButton && btn != dirtyButton
                        && btn != enabledButton && btn != thirstEffectButton && btn != addButton) {
                    toRemove.add(btn);
                }
            }
        }
        for (AbstractWidget widget : toRemove) {
            removeWidget(widget);
        }

        int panelWidth = Math.min(width - 20, 400);
        int left = (width - panelWidth) / 2;

        // This is zero or negative when the list is empty or shorter than the offset, and then the
        // loop does not run.
        int visibleCount = Math.min(entries.size() - scrollOffset, maxVisibleEntries);
        for (int i = 0; i < visibleCount; i++) {
            int index = i + scrollOffset;
            if (index >= entries.size()) break;

            HydrationEntry entry = entries.get(index);
            int y = startY + i * ENTRY_HEIGHT;

            var copyBtn = Button.builder(Component.literal("§b📋"), btn -> {
                // The row is identified by item id rather than list position, so the handler still
                // finds the right entry if the list order changed.
                copyItemId(entry.itemId().toString());
            }).bounds(left + panelWidth - 100, y, 18, 18).build();
            addRenderableWidget(copyBtn);

            var toggleBtn = Button.builder(Component.literal(entry.enabled() ? "§aON" : "§cOFF"), btn -> {
                toggleEntry(entry.itemId());
            }).bounds(left + panelWidth - 60, y, 35, 18).build();
            addRenderableWidget(toggleBtn);

            var removeBtn = Button.builder(Component.literal("§cX"), btn -> {
                removeEntry(entry.itemId());
            }).bounds(left + panelWidth - 20, y, 18, 18).build();
            addRenderableWidget(removeBtn);
        }
    }

    /**
     * Puts the id on the system clipboard and stamps the time that render checks for the notice.
     */
    private void copyItemId(String itemId) {
        Minecraft.getInstance().keyboardHandler.setClipboard(itemId);
        copiedItemId = itemId;
        copyTime = System.currentTimeMillis();
    }

    private void addEntry() {
        String itemIdStr = itemIdBox.getValue().trim();
        // A blank id is ignored without a message.
        if (itemIdStr.isEmpty()) return;

        try {
            // Parsing an invalid id, or any of the Integer.parseInt calls below, throws. The catch
            // logs the error, nothing is sent, and the form keeps its values.
            ResourceLocation itemId = ResourceLocation.parse(itemIdStr);

            boolean isDirty = dirtyState == 2;
            int thirst, quenched;

            // In mode 0 the thirst and quenched boxes are not read. The duration is still parsed,
            // though, so a non-numeric duration aborts the add in every mode.
            if (dirtyState == 0) {
                thirst = 0;
                quenched = 0;
            } else {
                thirst = Integer.parseInt(thirstBox.getValue().trim());
                quenched = Integer.parseInt(quenchedBox.getValue().trim());
            }
            int duration = Integer.parseInt(durationBox.getValue().trim());

            // The final flag is false here and true in removeEntry, where the other fields are
            // zeroed.
            UpdateHydrationEntryPacket packet = new UpdateHydrationEntryPacket(itemId, thirst, quenched, isDirty, isEnabled, duration, causesThirstEffect, false);
            PacketDistributor.sendToServer(packet);

            HydrationEntry newEntry = new HydrationEntry(itemId, thirst, quenched, isDirty, isEnabled, duration, causesThirstEffect);
            // Replacing any entry with the same id keeps ids unique in the list. An edited entry
            // moves to the end.
            entries.removeIf(e -> e.itemId().equals(itemId));
            entries.add(newEntry);
            HydrationClientCache.setEntries(entries);

            // Resets the form to the same defaults init uses, including the three toggle states
            // and their labels.
            itemIdBox.setValue("");
            thirstBox.setValue("5");
            quenchedBox.setValue("3");
            durationBox.setValue(String.valueOf(HydrationEntry.DEFAULT_EFFECT_DURATION));
            dirtyState = 0;
            isEnabled = true;
            causesThirstEffect = false;
            dirtyButton.setMessage(Component.literal(getDirtyStateText()));
            enabledButton.setMessage(Component.literal("§a启用"));
            thirstEffectButton.setMessage(Component.literal("§7无Buff"));

            rebuildEntryButtons(listStartY);
        } catch (Exception e) {
            YouNeedHydration.LOGGER.error("Failed to add hydration entry", e);
        }
    }

    private void removeEntry(ResourceLocation itemId) {
        // The removal packet carries zeroed fields and the final flag set to true.
        UpdateHydrationEntryPacket packet = new UpdateHydrationEntryPacket(itemId, 0, 0, false, false, 0, false, true);
        PacketDistributor.sendToServer(packet);

        entries.removeIf(e -> e.itemId().equals(itemId));
        HydrationClientCache.setEntries(entries);

        // Clamps the offset so that removing near the end leaves no blank rows. For example, with
        // 15 entries, 10 visible and offset 5, removal leaves 14 entries, a maximum offset of 4,
        // and sets the offset to 4.
        int maxScroll = Math.max(0, entries.size() - maxVisibleEntries);
        scrollOffset = Math.min(scrollOffset, maxScroll);

        rebuildEntryButtons(listStartY);
    }

    private void toggleEntry(ResourceLocation itemId) {
        // A linear search by id. If there is no match, nothing is sent, but the buttons are still
        // rebuilt.
        for (int i = 0; i < entries.size(); i++) {
            HydrationEntry entry = entries.get(i);
            if (entry.itemId().equals(itemId)) {
                // withEnabled flips only the enabled flag, and the whole entry is resent, so the
                // server receives every field again.
                HydrationEntry newEntry = entry.withEnabled(!entry.enabled());

                UpdateHydrationEntryPacket packet = new UpdateHydrationEntryPacket(
                        newEntry.itemId(),
                        newEntry.thirstRestoration(),
                        newEntry.quenchedRestoration(),
                        newEntry.isDirty(),
                        newEntry.enabled(),
                        newEntry.thirstEffectDuration(),
                        newEntry.causesThirstEffect(),
                        false
                );
                PacketDistributor.sendToServer(packet);

                entries.set(i, newEntry);
                HydrationClientCache.setEntries(entries);
                break;
            }
        }
        rebuildEntryButtons(listStartY);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
        int maxScroll = Math.max(0, entries.size() - maxVisibleEntries);
        // A positive deltaY (wheel up) lowers the offset by whole rows. The int cast truncates, so
        // a delta below 1 in size moves nothing.
        scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset - (int) deltaY));
        rebuildEntryButtons(listStartY);
        return true;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        int panelWidth = Math.min(width - 20, 400);
        int left = (width - panelWidth) / 2;
        int scrollbarX = left + panelWidth + 4;

        // A drag starts only on the thumb and only when the list overflows. Clicks on the rest of
        // the track go to the normal widget handling.
        if (entries.size() > maxVisibleEntries) {
            int scrollbarHeight = getScrollbarHeight();
            int scrollbarY = getScrollbarY();
            if (mouseX >= scrollbarX && mouseX <= scrollbarX + SCROLLBAR_WIDTH
                    && mouseY >= scrollbarY && mouseY <= scrollbarY + scrollbarHeight) {
                isDraggingScrollbar = true;
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Any mouse release ends a scrollbar drag.
        isDraggingScrollbar = false;
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (isDraggingScrollbar && entries.size() > maxVisibleEntries) {
            int maxScroll = entries.size() - maxVisibleEntries;
            double scrollableArea = listHeight - getScrollbarHeight();
            // When the thumb fills the whole track, there is no travel to divide by, so the offset
            // stays unchanged.
            if (scrollableArea > 0) {
                // Maps the cursor position along the thumb's travel to an offset. For example, 10
                // rows (listHeight 220) and 30 entries give a 73 px thumb and 147 px of travel.
                // The cursor at listStartY + 73.5 gives ratio 0.5 and offset 10 of 20. The thumb
                // top follows the cursor, not the point where the drag started.
                double scrollRatio = (mouseY - listStartY) / scrollableArea;
                scrollOffset = Math.max(0, Math.min(maxScroll, (int)(scrollRatio * maxScroll)));
                rebuildEntryButtons(listStartY);
            }
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    private int getScrollbarHeight() {
        if (entries.size() <= maxVisibleEntries) return listHeight;
        // Thumb height is the visible fraction of the track, but never under 20 px. For example,
        // 10 of 30 entries on a 220 px track gives 73 px.
        return Math.max(20, (int)((double) maxVisibleEntries / entries.size() * listHeight));
    }

    private int getScrollbarY() {
        if (entries.size() <= maxVisibleEntries) return listStartY;
        int maxScroll = entries.size() - maxVisibleEntries;
        double scrollRatio = (double) scrollOffset / maxScroll;
        int scrollbarHeight = getScrollbarHeight();
        // The thumb top moves linearly from listStartY at offset 0 to listStartY + listHeight -
        // thumb height at the last offset.
        return (int)(listStartY + scrollRatio * (listHeight - scrollbarHeight));
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Widgets are drawn first, so the text and rows below are painted over them.
        super.render(graphics, mouseX, mouseY, partialTick);

        int panelWidth = Math.min(width - 20, 400);
        int left = (width - panelWidth) / 2;

        String displayName = profileName != null ? profileName : ConfigClientCache.getActiveProfileName();
        if (displayName != null) {
            graphics.drawCenteredString(font, Component.translatable(
                    "gui.you_need_hydration.config_title_with_profile", displayName),
                    width / 2, 15, 0x55FF55);
        } else {
            graphics.drawCenteredString(font, title, width / 2, 15, 0xFFFFFF);
        }

        int headerY = 40 + 13;
        graphics.drawString(font, "Item ID", left, headerY, 0xAAAAAA);

        int visibleCount = Math.min(entries.size() - scrollOffset, maxVisibleEntries);
        for (int i = 0; i < visibleCount; i++) {
            int index = i + scrollOffset;
            if (index >= entries.size()) break;

            HydrationEntry entry = entries.get(index);
            int y = listStartY + i * ENTRY_HEIGHT;

            // The background is ENTRY_HEIGHT - 4 = 18 px tall, leaving a 4 px gap between rows.
            // The colour is half-transparent black.
            graphics.fill(left, y, left + panelWidth, y + ENTRY_HEIGHT - 4, 0x80000000);

            Item item = BuiltInRegistries.ITEM.get(entry.itemId());
            // Ids that are not in the item registry resolve to air, so no icon is drawn for them.
            if (item != Items.AIR) {
                ItemStack itemStack = new ItemStack(item);
                graphics.renderItem(itemStack, left + 3, y + 1);
            }

            String itemId = entry.itemId().toString();
            // Assumes roughly 6 px per character. The id ends before the stats at panelWidth - 200,
            // so a 400 px panel allows 29 characters, and longer ids are cut to 27 and "...".
            int maxLen = (panelWidth - 222) / 6;
            if (itemId.length() > maxLen) {
                itemId = itemId.substring(0, maxLen - 2) + "...";
            }
            graphics.drawString(font, itemId, left + 22, y + 5, 0xFFFFFF);

            // The § codes colour the Dirty and Clean word.
            String stats = String.format("T:%d Q:%d D:%ds %s", entry.thirstRestoration(), entry.quenchedRestoration(), entry.thirstEffectDuration(), entry.isDirty() ? "§cDirty" : "§aClean");
            graphics.drawString(font, stats, left + panelWidth - 200, y + 5, 0xFFFFFF);
        }

        if (entries.size() > maxVisibleEntries) {
            int scrollbarX = left + panelWidth + 4;
            int scrollbarHeight = getScrollbarHeight();
            int scrollbarY = getScrollbarY();

            graphics.fill(scrollbarX, listStartY, scrollbarX + SCROLLBAR_WIDTH, listStartY + listHeight, 0x40404040);
            int scrollbarColor = isDraggingScrollbar ? 0xFFAAAAAA : 0xFF808080;
            graphics.fill(scrollbarX, scrollbarY, scrollbarX + SCROLLBAR_WIDTH, scrollbarY + scrollbarHeight, scrollbarColor);

            // Counts scroll positions, not pages. With 30 entries and 10 visible it runs from 1/21
            // to 21/21.
            String scrollInfo = String.format("%d/%d", scrollOffset + 1, entries.size() - maxVisibleEntries + 1);
            graphics.drawCenteredString(font, scrollInfo, width / 2, height - 15, 0xAAAAAA);
        }

        // copiedItemId is never cleared. The notice simply stops drawing 2000 ms after the last
        // copy.
        if (copiedItemId != null && System.currentTimeMillis() - copyTime < 2000) {
            graphics.drawCenteredString(font, "§aCopied: " + copiedItemId, width / 2, height - 30, 0x55FF55);
        }
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while this screen is open.
        return false;
    }

    private void saveCurrentProfile() {
        // Without an explicit or active profile name, saving does nothing. Otherwise it asks the
        // server to save the current state under that name.
        String activeProfile = profileName != null ? profileName : ConfigClientCache.getActiveProfileName();
        if (activeProfile == null) return;

        ConfigProfileActionPacket packet = new ConfigProfileActionPacket(
                ConfigProfileActionPacket.Action.SAVE_CURRENT, activeProfile, null);
        PacketDistributor.sendToServer(packet);
    }
}
