/*
 * Shows the world's config profiles as a scrollable list and turns clicks into
 * ConfigProfileActionPacket requests to the server: create, load through the edit button, delete,
 * export, and open folder. Profile data is read fresh from ConfigClientCache by the row rebuild,
 * the scroll handlers and render, so what appears depends on what that cache holds at each call.
 * rebuildEntryButtons recreates the per-row buttons whenever scrollOffset changes, and render
 * draws the matching row backgrounds and text at the same positions. Status text is timestamped
 * and shown for three seconds; the server sends no reply to this screen.
 */
package com.dortelio.ynh.foundation.gui;

import com.dortelio.ynh.foundation.network.ConfigClientCache;
import com.dortelio.ynh.foundation.network.ConfigProfileActionPacket;
import com.dortelio.ynh.foundation.network.ConfigProfileListPacket;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Config profile selection GUI
 * Display all config profiles, support scrolling, create, load, delete, export
 */
public class ConfigSelectionScreen extends Screen {

    /**
     * Row pitch in pixels: buttons and backgrounds are 22 tall, which leaves a 6-pixel gap between
     * rows. It also divides the free height in init to get maxVisibleEntries.
     */
    private static final int ENTRY_HEIGHT = 28;
    private static final int MARGIN = 10;
    private static final int SCROLLBAR_WIDTH = 8;

    /**
     * Index of the first shown profile in the cached list. The scroll and drag handlers clamp it
     * to 0..size-maxVisibleEntries, and refreshList resets it to 0.
     */
    private int scrollOffset = 0;
    /**
     * Recomputed in init from the window height; the 8 only holds until then.
     */
    private int maxVisibleEntries = 8;
    /**
     * Set when a click lands on the thumb and cleared on any mouse release. mouseDragged scrolls
     * only while it is true, and render uses it to draw the thumb brighter.
     */
    private boolean isDraggingScrollbar = false;
    /**
     * Set in init and shared by the row layout, the scrollbar math and the thumb hit test.
     */
    private int listStartY;
    private int listHeight;

    private EditBox newProfileBox;
    private Button createButton;
    private Button openFolderButton;
    private Button importDatapackButton;
    private String selectedProfile = null;
    /**
     * Time in millis of the last export click. At 0 the export notice in render stays hidden.
     */
    private long exportTime = 0;

    /**
     * Text carries its own § colour code. It shows for 3000 ms after messageTime.
     */
    private String message = null;
    private long messageTime = 0;
    private int messageColor = 0xFFFFFF;

    public ConfigSelectionScreen() {
        super(Component.translatable("gui.you_need_hydration.config_selection_title"));
    }

    @Override
    protected void init() {
        super.init();

        // The panel is capped at 450 pixels and keeps 10 pixels each side. rebuildEntryButtons,
        // mouseClicked and render repeat this formula, so all four must change together.
        int panelWidth = Math.min(width - 20, 450);
        int startX = (width - panelWidth) / 2;
        int startY = 40;

        // List starting position and size
        listStartY = startY + 80;
        int bottomMargin = 60;
        // Example: with height 300, (300 - 120 - 60) / 28 = 4. At least 4 rows are kept, so on
        // short windows the list can run past the 60-pixel bottom margin.
        maxVisibleEntries = Math.max(4, (height - listStartY - bottomMargin) / ENTRY_HEIGHT);
        listHeight = maxVisibleEntries * ENTRY_HEIGHT;

        // Create profile input box
        newProfileBox = new EditBox(font, startX, startY, panelWidth - 280, 18,
                Component.literal("New Profile Name"));
        newProfileBox.setHint(Component.translatable("gui.you_need_hydration.new_profile_hint"));
        addRenderableWidget(newProfileBox);

        // Create profile button
        createButton = Button.builder(
                Component.translatable("gui.you_need_hydration.create_profile"),
                button -> createProfile()
        ).bounds(startX + panelWidth - 270, startY, 60, 18).build();
        // With a 450-wide panel the input box spans 0–170, and the three 60-wide buttons start at
        // 180, 250 and 320.
        addRenderableWidget(createButton);

        // Open folder button
        openFolderButton = Button.builder(
                Component.translatable("gui.you_need_hydration.open_folder"),
                button -> openDatapackFolder()
        ).bounds(startX + panelWidth - 200, startY, 60, 18).build();
        addRenderableWidget(openFolderButton);

        // Import datapack button
        importDatapackButton = Button.builder(
                Component.translatable("gui.you_need_hydration.import_datapack"),
                button -> openImportScreen()
        ).bounds(startX + panelWidth - 130, startY, 60, 18).build();
        // The fixed buttons must be assigned before the row rebuild below, because it spares only
        // these three by identity and removes every other Button.
        addRenderableWidget(importDatapackButton);

        // Profile list entries
        rebuildEntryButtons(listStartY);
    }

    /**
     * Open the world's datapacks folder
     */
    private void openDatapackFolder() {
        // Both name fields are null for this action, and nothing here waits for an answer.
        ConfigProfileActionPacket packet = new ConfigProfileActionPacket(
                ConfigProfileActionPacket.Action.OPEN_FOLDER,
                null, null
        );
        PacketDistributor.sendToServer(packet);
    }

    /**
     * Open datapack import screen
     */
    private void openImportScreen() {
        // Passing this screen as parent lets the import screen's back button return here.
        Minecraft.getInstance().setScreen(new DatapackImportScreen(this));
    }

    /**
     * Refresh list
     */
    public void refreshList() {
        // Resetting the offset first stops a now-shorter list from leaving the view past its end.
        scrollOffset = 0;
        rebuildEntryButtons(listStartY);
    }

    /**
     * Create new profile
     */
    private void createProfile() {
        // The name is trimmed, so a name of only spaces counts as empty and gets the red error.
        String profileName = newProfileBox.getValue().trim();
        if (profileName.isEmpty()) {
            message = "§c请输入配置名称";
            messageTime = System.currentTimeMillis();
            messageColor = 0xFF5555;
            return;
        }

        // Check if name already exists
        if (ConfigClientCache.getProfileNames().contains(profileName)) {
            message = "§c配置名称已存在";
            messageTime = System.currentTimeMillis();
            messageColor = 0xFF5555;
            return;
        }

        // Reaching here means the name is non-blank and absent from the cached names. The request
        // is sent, the box cleared and the green message set at once, without any server answer.
        ConfigProfileActionPacket packet = new ConfigProfileActionPacket(
                ConfigProfileActionPacket.Action.CREATE,
                profileName, null
        );
        PacketDistributor.sendToServer(packet);

        newProfileBox.setValue("");
        message = "§a配置创建成功";
        messageTime = System.currentTimeMillis();
        messageColor = 0x55FF55;
    }

    /**
     * Load profile
     */
    private void loadProfile(String profileName) {
        ConfigProfileActionPacket packet = new ConfigProfileActionPacket(
                ConfigProfileActionPacket.Action.LOAD,
                profileName, null
        );
        PacketDistributor.sendToServer(packet);
        // Remembers the last profile sent with LOAD; deleteProfile clears it when that same
        // profile is deleted.
        selectedProfile = profileName;
    }

    /**
     * Delete profile
     */
    private void deleteProfile(String profileName) {
        ConfigProfileActionPacket packet = new ConfigProfileActionPacket(
                ConfigProfileActionPacket.Action.DELETE,
                profileName, null
        );
        PacketDistributor.sendToServer(packet);
        // Calling equals on profileName keeps this comparison working when selectedProfile is
        // null.
        if (profileName.equals(selectedProfile)) {
            selectedProfile = null;
        }
    }

    /**
     * Export profile as datapack
     */
    private void exportProfile(String profileName) {
        ConfigProfileActionPacket packet = new ConfigProfileActionPacket(
                ConfigProfileActionPacket.Action.EXPORT_DATAPACK,
                profileName, null
        );
        PacketDistributor.sendToServer(packet);
        // This timestamp drives the 3-second export notice in render.
        exportTime = System.currentTimeMillis();
    }

    /**
     * Rebuild entry button areas (action buttons only)
     * Profile name and info displayed in render
     */
    private void rebuildEntryButtons(int startY) {
        // Buttons are collected first and removed afterwards, so children() is not modified while
        // it is being iterated.
        List<AbstractWidget> toRemove = new ArrayList<>();
        for (var child : children()) {
            // The EditBox is not a Button and so survives, as do the three fixed buttons.
            if (child instanceof Button btn && btn != createButton && btn != openFolderButton && btn != importDatapackButton) {
                toRemove.add(btn);
            }
        }
        for (AbstractWidget widget : toRemove) {
            removeWidget(widget);
        }

        int panelWidth = Math.min(width - 20, 450);
        int startX = (width - panelWidth) / 2;

        List<ConfigProfileListPacket.ProfileInfo> profiles = ConfigClientCache.getProfiles();
        // Example: 10 profiles, offset 4, 8 visible gives min(6, 8) = 6 rows. If the cache shrank
        // below the offset the count goes negative and no rows are built.
        int visibleCount = Math.min(profiles.size() - scrollOffset, maxVisibleEntries);

        for (int i = 0; i < visibleCount; i++) {
            int index = i + scrollOffset;
            if (index >= profiles.size()) break;

            ConfigProfileListPacket.ProfileInfo profile = profiles.get(index);
            // Same y formula as render, so the buttons line up with the drawn row backgrounds.
            int y = startY + i * ENTRY_HEIGHT;

            // Export datapack button
            Button exportBtn = Button.builder(
                    Component.translatable("gui.you_need_hydration.export_datapack"),
                    button -> exportProfile(profile.name())
            ).bounds(startX + panelWidth - 115, y, 40, 22).build();
            // Each lambda captures its own row's profile, so a click acts on that name until the
            // next rebuild replaces the buttons.
            addRenderableWidget(exportBtn);

            // Delete button
            Button deleteBtn = Button.builder(
                    Component.literal("§c删除"),
                    button -> deleteProfile(profile.name())
            ).bounds(startX + panelWidth - 70, y, 40, 22).build();
            addRenderableWidget(deleteBtn);

            // Edit button
            Button editBtn = Button.builder(
                    Component.literal("§e编辑"),
                    button -> loadProfile(profile.name())
            ).bounds(startX + panelWidth - 25, y, 25, 22).build();
            addRenderableWidget(editBtn);
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double delta, double scrollY) {
        // Example: 12 profiles with 8 visible gives maxScroll 4; with 5 or fewer profiles it is 0.
        int maxScroll = Math.max(0, ConfigClientCache.getProfiles().size() - maxVisibleEntries);
        // Positive scrollY (wheel up) lowers the offset. The cast truncates, so a smooth-scroll
        // delta of 0.5 moves nothing. Returning true consumes the event.
        scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset - (int) scrollY));
        rebuildEntryButtons(listStartY);
        return true;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        int panelWidth = Math.min(width - 20, 450);
        int startX = (width - panelWidth) / 2;
        // The scrollbar sits 4 pixels right of the panel, outside the row buttons.
        int scrollbarX = startX + panelWidth + 4;

        // The thumb is hit-tested only when the list overflows, matching the only case in which
        // render draws it.
        if (ConfigClientCache.getProfiles().size() > maxVisibleEntries) {
            int scrollbarHeight = getScrollbarHeight();
            int scrollbarY = getScrollbarY();

            if (mouseX >= scrollbarX && mouseX <= scrollbarX + SCROLLBAR_WIDTH &&
                    mouseY >= scrollbarY && mouseY <= scrollbarY + scrollbarHeight) {
                isDraggingScrollbar = true;
                // Returning true keeps super from passing this click on to the widgets.
                return true;
            }
        }

        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Cleared on every release, whichever button and wherever the pointer is.
        isDraggingScrollbar = false;
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        if (isDraggingScrollbar && ConfigClientCache.getProfiles().size() > maxVisibleEntries) {
            int maxScroll = ConfigClientCache.getProfiles().size() - maxVisibleEntries;
            // Track length left for the thumb to travel. The pointer's y relative to listStartY is
            // mapped onto it.
            double scrollableArea = listHeight - getScrollbarHeight();
            // Guards the division below. Example: area 112 with the pointer 56 below listStartY
            // gives ratio 0.5; with maxScroll 8 that is offset 4. The thumb's top follows the
            // pointer rather than the grab point.
            if (scrollableArea > 0) {
                double scrollRatio = (mouseY - listStartY) / scrollableArea;
                scrollOffset = Math.max(0, Math.min(maxScroll, (int) (scrollRatio * maxScroll)));
                rebuildEntryButtons(listStartY);
            }
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, deltaX, deltaY);
    }

    /**
     * The thumb is proportional to the visible share, with a minimum of 20. Example: 8 of 16
     * entries over a 224 track gives 112.
     */
    private int getScrollbarHeight() {
        int totalEntries = ConfigClientCache.getProfiles().size();
        if (totalEntries <= maxVisibleEntries) {
            return listHeight;
        }
        return Math.max(20, (int) ((double) maxVisibleEntries / totalEntries * listHeight));
    }

    /**
     * Example: offset 4 of maxScroll 8 gives ratio 0.5, and 0.5 × (224 − 112) puts the thumb 56
     * below listStartY.
     */
    private int getScrollbarY() {
        int totalEntries = ConfigClientCache.getProfiles().size();
        if (totalEntries <= maxVisibleEntries) {
            return listStartY;
        }
        int maxScroll = totalEntries - maxVisibleEntries;
        double scrollRatio = (double) scrollOffset / maxScroll;
        int scrollbarHeight = getScrollbarHeight();
        return (int) (listStartY + scrollRatio * (listHeight - scrollbarHeight));
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // super.render draws the background and widgets first, so the text below is painted over
        // them.
        super.render(graphics, mouseX, mouseY, partialTick);

        int panelWidth = Math.min(width - 20, 450);
        int startX = (width - panelWidth) / 2;

        // Title
        graphics.drawCenteredString(font, title, width / 2, 15, 0xFFFFFF);

        // Active profile display
        String activeName = ConfigClientCache.getActiveProfileName();
        // A null name hides this line, and no row is highlighted as active.
        if (activeName != null) {
            graphics.drawString(font,
                    Component.translatable("gui.you_need_hydration.active_profile", activeName),
                    startX, 28, 0x55FF55);
        }

        // Profile list
        List<ConfigProfileListPacket.ProfileInfo> profiles = ConfigClientCache.getProfiles();
        int visibleCount = Math.min(profiles.size() - scrollOffset, maxVisibleEntries);

        for (int i = 0; i < visibleCount; i++) {
            int index = i + scrollOffset;
            if (index >= profiles.size()) break;

            ConfigProfileListPacket.ProfileInfo profile = profiles.get(index);
            int y = listStartY + i * ENTRY_HEIGHT;

            // Background
            boolean isActive = profile.name().equals(activeName);
            // ARGB values with alpha 0x80: half-transparent green for the active profile, black
            // otherwise.
            int bgColor = isActive ? 0x80005500 : 0x80000000;
            // The background starts 28 pixels in and ends 135 pixels before the right edge, left
            // of the export button at -115.
            graphics.fill(startX + 28, y, startX + panelWidth - 135, y + 22, bgColor);

            // Profile name
            graphics.drawString(font, profile.name(), startX + 33, y + 3, isActive ? 0x55FF55 : 0xFFFFFF);

            // Info line
            String info = String.format("§7条目: %d", profile.entryCount());
            graphics.drawString(font, info, startX + 33, y + 13, 0xAAAAAA);

            // Modification time
            if (profile.modifiedAt() > 0) {
                // modifiedAt is treated as epoch millis and formatted in the default time zone.
                // Values of 0 or below show no time.
                String timeStr = new SimpleDateFormat("MM-dd HH:mm").format(new Date(profile.modifiedAt()));
                graphics.drawString(font, "§8" + timeStr, startX + panelWidth - 180, y + 7, 0x888888);
            }
        }

        // Scrollbar
        if (profiles.size() > maxVisibleEntries) {
            int scrollbarX = startX + panelWidth + 4;
            int scrollbarHeight = getScrollbarHeight();
            int scrollbarY = getScrollbarY();

            graphics.fill(scrollbarX, listStartY, scrollbarX + SCROLLBAR_WIDTH, listStartY + listHeight, 0x40404040);
            int scrollbarColor = isDraggingScrollbar ? 0xFFAAAAAA : 0xFF808080;
            graphics.fill(scrollbarX, scrollbarY, scrollbarX + SCROLLBAR_WIDTH, scrollbarY + scrollbarHeight, scrollbarColor);
        }

        // Export success message
        if (exportTime > 0 && System.currentTimeMillis() - exportTime < 3000) {
            // exportTime starts at 0, so this notice appears only within 3 seconds of an export
            // click.
            graphics.drawCenteredString(font, "§a数据包已导出!", width / 2, height - 25, 0x55FF55);
        }

        // Message
        if (message != null && System.currentTimeMillis() - messageTime < 3000) {
            // Messages are drawn 15 pixels above the export notice, so the two can show together.
            graphics.drawCenteredString(font, message, width / 2, height - 40, messageColor);
        }

        // Empty list hint
        if (profiles.isEmpty()) {
            // The hint is drawn inside the list area where rows would be.
            graphics.drawCenteredString(font, "§7暂无配置，请创建新配置", width / 2, listStartY + 40, 0xAAAAAA);
        }
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running while this screen is open.
        return false;
    }
}
