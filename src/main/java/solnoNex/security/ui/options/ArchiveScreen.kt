package solnoNex.security.ui.options

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.lifecycle.viewmodel.compose.viewModel
import solnoNex.security.FutalTopAppBar
import solnoNex.security.R
import solnoNex.security.data.Item
import solnoNex.security.toolkit.stringNetItemBodyBuilder
import solnoNex.security.toolkit.stringNetStatusItemBodyBuilder
import solnoNex.security.toolkit.stringSmsItemBodyBuilder
import solnoNex.security.ui.AppViewModelProvider
import solnoNex.security.ui.theme.FutalTheme
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first

@Composable
fun LogScreen(
    onNavigateUp: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: ArchiveViewModel = viewModel(factory = AppViewModelProvider.Factory)
) {
    val deviceLogUiState by viewModel.deviceLogUiState.collectAsState()
    val scrollBehavior = TopAppBarDefaults.enterAlwaysScrollBehavior()

    // The nested scroll connection lets scrolling the list hide the top bar and bring it back on
    // any upward scroll.
    Scaffold(
        modifier = modifier
            .nestedScroll(connection = scrollBehavior.nestedScrollConnection),
        topBar = {
            FutalTopAppBar(
                title = stringResource(ArchiveScreenDestination.titleRes),
                scrollBehavior = scrollBehavior,
                canNavigateBack = true,
                navigateUp = onNavigateUp
            )
        }
    ) { innerPadding ->
        LogBody(
            itemList = deviceLogUiState.itemList,
            onItemClick = {},
            modifier = modifier
                .padding(innerPadding)
                .fillMaxSize()
        )
    }
}

@Composable
internal fun LogBody(
    itemList: List<Item>,
    onItemClick: (Int) -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
        ) {
            val listState = rememberLazyListState()
            LaunchedEffect(key1 = itemList, key2 = listState) {
                // With an empty list nothing is scrolled, and the waiting flow would never be
                // started.
                if (itemList.isNotEmpty()) {
                    // Wait until the list has laid out all items before scrolling to the last one
                    snapshotFlow { listState.layoutInfo.totalItemsCount }
                        .filter { it >= itemList.size }
                        .first()
                    // The index is never -1 here because the empty case is skipped above; the
                    // effect restarts whenever a new itemList arrives, so each update jumps back
                    // to the newest entry.
                    listState.scrollToItem(index = itemList.size - 1)
                }
            }

            // Handle no history
            if (itemList.isEmpty()) {
                Text(text = "NO HISTORY",
                    style = MaterialTheme.typography.titleLarge,
                    textAlign = TextAlign.Center
                )
            } else {
                LogList(
                    itemList = itemList,
                    onItemClick = {
                        onItemClick(it.id)
                    },
                    listState = listState,
                    modifier = Modifier.padding(horizontal = dimensionResource(id = R.dimen.padding_small))
                )
            }
    }
}

@Composable
private fun LogList(
    itemList: List<Item>,
    onItemClick: (Item) -> Unit,
    listState: LazyListState,
    modifier: Modifier = Modifier
) {
    LazyColumn(
        modifier = modifier, // Considere configurar um peso se não houver outro elemento
        state = listState
    ) {
        // Item ids serve as lazy-list keys, so they must be unique within itemList; Compose
        // rejects a duplicate key at runtime.
        items(
            items = itemList,
            key = { it.id }
        ) { item ->
            LogItem(item = item, modifier = Modifier.clickable { onItemClick(item) })
        }
    }
}

@Composable
fun LogItem(item: Item, modifier: Modifier = Modifier) {
    // Only the exact value "OUTPUT" counts as sent. Any other direction, including an empty one,
    // is drawn as a received bubble on the left.
    val isUserMessage = item.direction == "OUTPUT"
    val bubbleAlignment = if (isUserMessage) Alignment.CenterEnd else Alignment.CenterStart
    val bubbleColor = if (isUserMessage) {
        MaterialTheme.colorScheme.primaryContainer
    } else {
        MaterialTheme.colorScheme.surfaceVariant
    }

    val textColor = if (isUserMessage) {
        MaterialTheme.colorScheme.onPrimaryContainer
    } else {
        MaterialTheme.colorScheme.onSurfaceVariant
    }

    // The square corner sits at the bottom on the side the bubble is aligned to, giving it a tail
    // toward its sender.
    val shape = if (isUserMessage) {
        RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp, bottomStart = 16.dp, bottomEnd = 0.dp)
    } else {
        RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp, bottomStart = 0.dp, bottomEnd = 16.dp)
    }

    BoxWithConstraints(
        modifier = modifier
            .fillMaxWidth()
            .padding(),
        contentAlignment = bubbleAlignment
    ){
        // Bubbles take at most three quarters of the row, e.g. a 400dp row allows a 300dp card, so
        // the opposite side always keeps some space.
        val maxWidth = this.maxWidth * 0.75f
        Card(
            modifier = Modifier.widthIn(max = maxWidth),
            shape = shape,
            colors = CardDefaults.cardColors(containerColor = bubbleColor),
            elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
        ) {
            Column(
                modifier = Modifier.padding(
                    horizontal = dimensionResource(id = R.dimen.padding_medium),
                    vertical = dimensionResource(id = R.dimen.padding_small)
                ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                val itemBody = item.itemBody

                // The body is chosen by the pair of title and type. STATUS_UPDATE on SAFE-LINK is
                // built from the whole item rather than only its body, and any pair not listed
                // falls back to the raw body.
                val bodyText = if ((item.itemTitle == "DIRECT") && (item.itemType == "REPORT")) {
                    item.itemBody
                } else if ((item.itemTitle == "Send-Command") && (item.itemType == "SMS")) {
                    stringSmsItemBodyBuilder(item.itemBody)
                } else if ((item.itemTitle == "Send-Command") && (item.itemType == "SAFE-LINK")) {
                    stringNetItemBodyBuilder(item.itemBody)
                } else if ((item.itemTitle == "STATUS_UPDATE") && (item.itemType == "SAFE-LINK")) {
                    stringNetStatusItemBodyBuilder(item)
                } else {
                    itemBody
                }

                // A blank type shows no label and no spacer, so the body starts at the top of the
                // card.
                if (item.itemType.isNotBlank()) {
                    // REPORT entries are labelled as SMS; other types show their own name.
                    Text(
                        text = (if (item.itemType == "REPORT") "SMS" else item.itemType),
                        style = MaterialTheme.typography.labelMedium,
                        color = textColor.copy(alpha = 0.8f)
                    )
                    Spacer(modifier = Modifier.height(dimensionResource(R.dimen.padding_small)))
                }

                Text(
                    text = bodyText,
                    style = MaterialTheme.typography.bodyMedium,
                    color = textColor
                )

                Spacer(modifier = Modifier.height(dimensionResource(R.dimen.padding_small)))

                // The timestamp sits at the end of the card whichever side the bubble is on.
                Text(
                    text = item.timeStamp,
                    style = MaterialTheme.typography.labelSmall,
                    color = textColor.copy(alpha = 0.7f),
                    modifier = Modifier.align(Alignment.End)
                )
            }
        }
    }
}


@Preview(showBackground = true)
@Composable
private fun LogScreenPreview() {
    FutalTheme() {
        // An empty list previews the "NO HISTORY" state; no view model is needed because LogBody
        // takes the list directly.
        LogBody(itemList = emptyList(), onItemClick = {})
    }
}
